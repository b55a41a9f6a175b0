/*
 * Carries one log event's fields as public, Serializable fields, so it can be stored in DbHelper
 * and passed as an intent extra. Natural ordering is by db_id, which matches the order DbHelper
 * returns rows.
 */
package com.galretix.model;

import java.io.Serializable;

/**
 * 一条运营日志。port_id为事件类型(0激活 1登出 2登录 3注册 4创建角色 5支付 6在线)，db_id为本地库中的行id。
 * 发送队列按db_id先后取出。
 */
public class OPSLogEntity implements Serializable, Cloneable, Comparable<OPSLogEntity> {
	/**
	 * Fixed so blobs written by DbHelper stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public int port_id;
	public long db_id;
	public long active_time;
	public String account_id;
	public String role_id;
	public String role_name;
	public int server_id;
	public int role_level;
	public long create_time;
	public long login_time;
	public long logout_time;
	public long last_logout_time;
	public long online_time;
	public int end_state;
	public String registration_time;
	public double money;
	public String pay_channel;
	public int game_coin;
	public int free_game_coin;
	public long pay_time;
	public String pay_method;
	public String order_id;
	public int state;
	public int online;
	public String ip_online_num;

	@Override
	public OPSLogEntity clone() {
		try {
			return (OPSLogEntity) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public int compareTo(OPSLogEntity other) {
		// Compares instead of subtracting, so ids far apart cannot overflow an int; for example, 3
		// against 7 gives -1.
		return db_id < other.db_id ? -1 : (db_id == other.db_id ? 0 : 1);
	}
}
