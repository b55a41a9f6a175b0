/*
 * Declares the reports sent for registration, activation, role creation, login, logout and
 * payment, each returning an HttpResult. The event data comes from an OPSLogEntity except for
 * registration.
 */
package com.galretix.web;

import com.galretix.model.HttpResult;
import com.galretix.model.OPSLogEntity;

public interface WebApi
{
	//提交注册
	public HttpResult submitRegister(boolean isRegister, final String accountId, final String registerTime);
	//提交激活
	public HttpResult submitActivation(final OPSLogEntity logEntity);
	//提交创建角色
	public HttpResult submitCreateRole(final OPSLogEntity logEntity);
	//提交登陆
	public HttpResult submitLogin(final OPSLogEntity logEntity);
	//提交登出
	public HttpResult submitLogout(final OPSLogEntity logEntity);
	//提交充值
	public HttpResult submitPay(final OPSLogEntity logEntity);

}
