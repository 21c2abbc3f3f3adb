/*
 * Defines the string result codes returned by authentication and account operations, and a lookup
 * table from each code to a Chinese description. The constants are grouped by area: overall
 * outcome, master and slave account login checks, mobile lookup, ticket validation, role
 * maintenance, resource permissions, authentication parameters, business policy rules,
 * certificate, central account, SCC, SMS password and RSA token authentication. The static block
 * fills MSG_DESC once, when the class is initialised. Its keys are the same literal values as the
 * constants, so a caller can turn a returned code into readable text with MSG_DESC.get(code).
 */
package com.welrarix.iam.sso.client;

import java.util.HashMap;
import java.util.Map;

public class ResultCode {

    /**
     * 1000 is the general success value. The role maintenance codes further down have their own
     * success values, so comparing with RESULT_OK alone does not recognise those results as
     * successes.
     */
    public static final String RESULT_OK = "1000";
    public static final String RESULT_FAIL = "1001";

    /**
     * Account and login checks use 1010 to 1023. They are not declared in numeric order: 1017,
     * 1019 and 1020 come after 1018 and 1100.
     */
    public static final String RESULT_MASTER_ACC_NOT_EXIST = "1010";
    public static final String RESULT_MASTER_ACC_PWD_ERROR  = "1011";
    public static final String RESULT_MASTER_ACC_LOCKED = "1012";
    public static final String RESULT_MASTER_ACC_EXPIRED = "1013";
    public static final String RESULT_LOGIN_IP_ERROR = "1014";
    public static final String RESULT_LOGIN_TIME_ERROR = "1015";
    public static final String RESULT_ACC_MAX_PWD_ERROR = "1016";
    public static final String RESULT_SLAVE_ACC_PWD_ERROR = "1018";

    /**
     * 1100 and 1111 are declared among the login codes but fall outside the 1010 to 1023 range.
     * Their descriptions are "no available control platform" and "user not yet in effect".
     */
    public static final String RESULT_HAS_NO_SERVER = "1100";
    public static final String RESULT_CANOT_FIND_MASTER_BY_SLAVE ="1020";
    public static final String RESULT_SLAVE_ACC_NOT_EXIST = "1017";
    public static final String RESULT_APP_ID_ERROR = "1019";
    public static final String RESULT_NOT_START = "1111";
    public static final String RESULT_ACC_INACTIVE = "1021";
    public static final String RESULT_ACC_IS_OFF = "1022";
    public static final String RESULT_DYNAMIC_SMS_ERROR  = "1023";


    public static final String RESULT_CANNOT_FIND_MOBILE_BY_ACC = "1040";
    public static final String RESULT_INVALID_MOBILE = "1041";

    /**
     * According to their descriptions, 1051 means the root ticket failed the validity-period
     * check, 1052 means the ticket value was empty, and 1053 means the IP check failed.
     */
    public static final String RESULT_AUTH_ILLEGAL_TICKET = "1050";
    public static final String RESULT_AUTH_EXPIRED_TICKET = "1051";
    public static final String RESULT_HAS_NO_TICKET = "1052";
    public static final String RESULT_TICKET_CHECK_FAIL = "1053";


    /**
     * Each role operation has a pair of codes: the odd value is success and the next even value is
     * failure. For example, add is 1309 on success and 1310 on failure.
     */
    public static final String RESULT_SYS_ADD_ROLE_SUCCESS = "1309";
    public static final String RESULT_SYS_ADD_ROLE_FAIL = "1310";
    public static final String RESULT_SYS_DEL_ROLE_SUCCESS = "1311";
    public static final String RESULT_SYS_DEL_ROLE_FAIL = "1312";
    public static final String RESULT_SYS_MODIFY_ROLE_SUCCESS = "1313";
    public static final String RESULT_SYS_MODIFY_ROLE_FAIL = "1314";


    /**
     * Reports that the server response was empty. This is distinct from the generic failure 1001.
     */
    public static final String RESULT_RESPONSE_IS_NULL = "1110";

    /***用户权限*/
    public static final String RESULT_RES_NOT_EXIST = "2011";
    public static final String RESULT_MASTER_ACC_IS_NULL = "2012";
    public static final String RESULT_SLAVE_ACC_IS_NULL = "2013";
    public static final String RESULT_PASSWORD_IS_NULL = "2014";
    public static final String RESULT_PASSWORD_EXPIRED = "2015";
    public static final String RESULT_SLAVE_ACC_EXPIRED = "2016";
    public static final String RESULT_SLAVE_AUTH_NO_MATER = "2017";
    public static final String RESULT_RES_NO_PERMISSION = "2018";
    public static final String RESULT_USER_NOT_HAS_AUTHTYPE = "2019";
    
    /** 业务认证规则错误4001 **/
    public static final String RESULT_POLICY_PARAM_ERROR = "4001";
    /** 业务认证规则: 认证方式错误4011 **/
    public static final String RESULT_POLICY_AUTHMODE_FAIL = "4011";

    /***认证参数*/
    public static final String RESULT_AUTH_PARAM_IS_NULL = "2001";
    public static final String RESULT_AUTH_PARAM_ERROR = "2002";
    public static final String RESULT_AUTH_PARAM_NO_RESNUM = "2003";

    public static final String RESULT_ACCOUNT_IS_NULL = "2004";

    /**2005认证方式不支持*/
    public static final String RESULT_AUTHTYPE_NOT_EXIST = "2005";

    /***证书认证*/
    public static final String RESULT_AUTH_CERT_IS_NULL = "2101";
    public static final String RESULT_AUTH_CERT_FAIL = "2102";

    /***接入中心认证*/
    public static final String RESULT_CENTER_AUTH_IS_NULL = "2031";
    public static final String RESULT_CENTER_AUTH_IS_ERROR = "2032";

    /***SCC认证*/
    public static final String RESULT_AUTH_SCC_FAIL = "2201";
    /**
     * Unlike every other code this one has six characters with leading zeros, so it must be
     * compared as a string. Parsing it as a number gives 1014, which is the numeric value of
     * RESULT_LOGIN_IP_ERROR.
     */
    public static final String RESULT_AUTH_SCC_NEXTPATH_REQED = "001014";
    
    /***短信密码认证**/
    /** 短信密码已经过期或者未触发短信密码*/
    public static final String RESULT_SMS_PASSWORD_EXPIRED = "2211";
    /** 短信密码错误*/
    public static final String RESULT_SMS_PASSWORD_ERROR = "2212";

    /***RSA认证*/
    /**
     * RSA服务器连接失败
     */
    public static final String RESULT_AUTH_RSA_OPEN_FAIL = "2300";
    
    /**
     * RSA认证失败
     */
    public static final String RESULT_AUTH_RSA_FAIL = "2301";
    
    /**
     * RSA 认证需要下一个CODE
     */
    public static final String RESULT_AUTH_RSA_NEXT_CODE = "2311";
    /**
     * RSA动态令牌认证NEXT_CODE不正确
     */
    public static final String RESULT_AUTH_RSA_NEXT_CODE_BAD = "2312";
    
    /**
     * RSA认证需要设置新的PIN码 NewPIN模式
     */
    public static final String RESULT_AUTH_RSA_NEW_PIN = "2321";
    /**
     * RSA动态令牌认证NewPIN被拒绝
     */
    public static final String RESULT_AUTH_RSA_PIN_REJECTED = "2322";

    /**
     * RSA动态令牌认证锁定用户错误
     */
    public static final String RESULT_AUTH_RSA_LOCK_USER_CODE = "2331";
    
    /**
     * Maps each code declared above to its description. HashMap.get returns null for any code that
     * has no entry, so callers need their own fallback text.
     */
    public static final Map<String, String> MSG_DESC;
    static {

        // Keys are written out again as literals instead of referring to the constants. Changing a
        // constant's value without also changing its key here leaves that code without a
        // description.
        MSG_DESC = new HashMap<String, String>();

        MSG_DESC.put("1000", "成功");
        MSG_DESC.put("1001", "失败");
        MSG_DESC.put("1010", "主帐号不存在");
        MSG_DESC.put("1011", "主帐号密码错误");
        MSG_DESC.put("1012", "主帐号被锁定");
        MSG_DESC.put("1013", "主帐号过期");
        MSG_DESC.put("1014", "登录IP校验失败");
        MSG_DESC.put("1015", "登录时间校验失败");
        MSG_DESC.put("1016", "密码错误次数达到最大，帐号锁定");

        MSG_DESC.put("1018", "从帐号密码错误");
        MSG_DESC.put("1100", "没有可用的管控平台");
        MSG_DESC.put("1020", "不能根据从帐号找到对应主帐号(从帐号被多个主帐号使用)");
        MSG_DESC.put("1017", "从帐号不存在");
        MSG_DESC.put("1019", "应用资源编号错误");
        MSG_DESC.put("1111", "用户未生效");
        MSG_DESC.put("1021", "帐号处于未激活状态，请联系管理员");
        MSG_DESC.put("1022", "帐号已经注销，请联系管理员");
        MSG_DESC.put("1023", "动态密码错误");

        MSG_DESC.put("1040", "无法通过主帐号找到手机号");
        MSG_DESC.put("1041", "非法手机号");

        MSG_DESC.put("1050", "非法票据");
        MSG_DESC.put("1051", "根票据已过期,票据无效--有效期校验失败");
        MSG_DESC.put("1052", "没有票据,无效的跟票据--值为空");
        MSG_DESC.put("1053", "票据校验失败,票据无效--ip校验失败");

        MSG_DESC.put("1309", "添加角色成功");
        MSG_DESC.put("1310", "添加角色失败");
        MSG_DESC.put("1311", "删除角色成功");
        MSG_DESC.put("1312", "删除角色失败");
        MSG_DESC.put("1313", "修改角色成功");
        MSG_DESC.put("1314", "修改角色失败");

        MSG_DESC.put("1110", "服务器响应为空");

        MSG_DESC.put("2011", "资源不存在");
        MSG_DESC.put("2012", "主帐号名为空");
        MSG_DESC.put("2013", "从帐号名为空");
        MSG_DESC.put("2014", "密码为空");
        MSG_DESC.put("2015", "密码过期");
        MSG_DESC.put("2016", "从帐号过期");
        MSG_DESC.put("2017", "从帐号认证，通过资源查不到主帐号");
        MSG_DESC.put("2018", "没有该资源的权限");
        MSG_DESC.put("2019", "用户无此认证方式");

        MSG_DESC.put("4001", "策略验证参数不匹配");
        MSG_DESC.put("4011", "认证方式策略校验失败");
        
        MSG_DESC.put("2001", "认证参数为空");
        MSG_DESC.put("2002", "认证参数不匹配");
        MSG_DESC.put("2003", "认证参数缺少资源编号");

        MSG_DESC.put("2004", "帐号信息为空");// 没有用户信息

        /** 认证方式不存在 **/
        MSG_DESC.put("2005", "认证方式不支持");

        MSG_DESC.put("2101", "证书为空");
        MSG_DESC.put("2102", "证书认证失败");

        MSG_DESC.put("2031", "集中认证使用帐号没有设置");
        MSG_DESC.put("2032", "集中认证使用帐号设置错误");

        MSG_DESC.put("2201", "动态令牌scc认证失败");
        // The leading zeros are part of this key. A lookup with "1014" finds the login IP message
        // instead.
        MSG_DESC.put("001014", "动态令牌认证需要下一个密码");
        MSG_DESC.put("2211", "短信密码已过期或者未触发短信密码");
        MSG_DESC.put("2212", "短信密码错误");

        /** RSA动态令牌认证 */
        MSG_DESC.put("2300", "RSA动态令牌服务器连接失败");
        MSG_DESC.put("2301", "RSA动态令牌认证失败");

        MSG_DESC.put("2311", "RSA动态令牌认证需要设置NEXT_CODE");
        MSG_DESC.put("2312", "RSA动态令牌认证NEXT_CODE错误");

        MSG_DESC.put("2321", "RSA动态令牌认证要重新设置PIN码(NewPIN模式)");
        MSG_DESC.put("2322", "RSA动态令牌认证NewPIN被拒接");

        MSG_DESC.put("2331", "RSA动态令牌认证锁定用户错误");
    }
}
