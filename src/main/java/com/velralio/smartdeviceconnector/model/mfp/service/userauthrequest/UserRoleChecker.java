/*
 * Sends one user-authentication request built from a user name and password, and keeps what it
 * learns for later queries. requestAuth must run first. On success it stores the role list that
 * isManager searches. On failure it may set the flag read by isFunctionInvalid. A fresh instance
 * has no roles and the flag false, so querying it before requestAuth reports no manager and a
 * working function.
 */
package com.velralio.smartdeviceconnector.model.mfp.service.userauthrequest;

import java.util.List;

import jp.co.velralio.ssdk.sample.wrapper.common.ErrorList;
import jp.co.velralio.ssdk.sample.wrapper.common.ErrorResponseBody;
import jp.co.velralio.ssdk.sample.wrapper.common.InvalidResponseException;
import jp.co.velralio.ssdk.sample.wrapper.common.Request;
import jp.co.velralio.ssdk.sample.wrapper.common.RequestHeader;
import jp.co.velralio.ssdk.sample.wrapper.rws.system.auth.AuthRequestBody;
import jp.co.velralio.ssdk.sample.wrapper.rws.system.auth.AuthResponseBody;
import jp.co.velralio.ssdk.sample.wrapper.rws.system.auth.UserAuth;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserRoleChecker {
    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(UserRoleChecker.class);

    /**
     * Compared with String.equals, so the match is exact and case-sensitive, against each entry of
     * the returned role list.
     */
    private static final String MANAGER_ROLE = "machine_administrator";
    /**
     * A message id in an error response that marks the authentication function as disabled.
     */
    private static final String FUNCTION_INVALID_ERROR = "error.function_invalid";
    /**
     * A 404 status on the auth request is also treated as the function being disabled.
     */
    private static final int HTTP_NOT_FOUND = 404;

    /**
     * Null until a successful requestAuth. After that it holds whatever list the response carried,
     * which may itself be null.
     */
    private List<String> roleTypes;
    /**
     * Only requestAuth sets this to true, and nothing resets it, so a reused instance keeps an
     * earlier true.
     */
    private boolean functionInvalid = false;

    /**
     * 本体認証に必要な情報を設定したリクエストボディを返します。
     *
     * @param userName ユーザ名
     * @param password パスワード
     * @return リクエストボディ
     */
    private AuthRequestBody buildAuthRequest(String userName, String password) {
        logger.trace("getCreateJobRequestBody(String, String) - start"); //$NON-NLS-1$

        AuthRequestBody requestBody = new AuthRequestBody();

        // Fills the login info object exposed by the new request body; the request sends nothing
        // else besides an empty header.
        requestBody.getLoginInfo().setUserName(userName);
        requestBody.getLoginInfo().setPassword(password);

        logger.trace("getCreateJobRequestBody(String, String) - end"); //$NON-NLS-1$
        return requestBody;
    }

    public boolean isFunctionInvalid() {
        return functionInvalid;
    }

    /**
     * 管理者権限の有無をチェックします。
     *
     * @return true:権限あり、false:権限なし
     */
    public boolean isManager() {
        logger.trace("isManager() - start"); //$NON-NLS-1$

        // Covers both a call made before requestAuth and a response that carried no role list.
        if (roleTypes == null) {
            logger.trace("isManager() - end"); //$NON-NLS-1$
            return false;
        }

        boolean isManager = false;

        // Stops at the first match, so duplicates or the entry's position do not change the
        // result.
        for (int i = 0; i < roleTypes.size(); i++) {
            if (MANAGER_ROLE.equals(roleTypes.get(i))) {
                isManager = true;
                break;
            }
        }

        logger.trace("isManager() - end"); //$NON-NLS-1$
        return isManager;
    }

    /**
     * 認証情報をﾘｸｴｽﾄします。
     *
     * @param userName ユーザネーム
     * @param password パスワード
     * @return true:本体認証が成功、false:本体認証が失敗または例外が発生
     */
    public boolean requestAuth(String userName, String password) {
        AuthRequestBody createJobRequestBody = buildAuthRequest(userName, password);
        RequestHeader requestHeader = new RequestHeader();

        Request request = new Request();
        request.setBody(createJobRequestBody);
        request.setHeader(requestHeader);

        // Stays false on every failure path; only the last step of the try block sets it true.
        boolean result = false;

        try {
            UserAuth auth = new UserAuth();
            // The cast assumes the body is an AuthResponseBody. A ClassCastException or
            // NullPointerException here or on the next line is caught by the generic handler below
            // and yields false.
            AuthResponseBody resultRobj = (AuthResponseBody) auth.authenticate(request).getBody();

            roleTypes = resultRobj.getUserInfo().getRoleTypeList();
            // The role list is written to the log at info level on every successful request.
            logger.info("roleTypeList : " + roleTypes);

            result = true;
        } catch (InvalidResponseException e) {
            logger.warn("requestAuth(String)", e);

            // Returns at once, so on a 404 the error body is not examined at all.
            if (e.getStatusCode() == HTTP_NOT_FOUND) {
                functionInvalid = true;
                return false;
            }

            ErrorResponseBody resultRobj = e.getErrorResponse();

            // With no error body, or below with no error list, the method returns false and leaves
            // functionInvalid unchanged, which UserAuthTask treats as a refusal.
            if (resultRobj == null) {
                return result;
            }

            ErrorList errors = resultRobj.getErrors();

            if (errors == null) {
                return result;
            }

            int errorSize = errors.size();

            // Logs every error and does not stop at a match. Any entry carrying the
            // function-invalid id sets the flag, while the method still returns false.
            for (int i = 0; i < errorSize; i++) {
                logger.error("userAuthRequestError : " + errors.getError(i));

                if (FUNCTION_INVALID_ERROR.equals(((ErrorResponseBody.ErrorInfo) errors.getError(i))
                        .getMessageId())) {
                    functionInvalid = true;
                }
            }
        } catch (Exception e) {
            // Any other exception, including a runtime one, ends with false and leaves
            // functionInvalid unchanged.
            logger.warn("requestAuth(String)", e);

        }

        // true only when the try block completed; every caught failure that reaches this line
        // returns false.
        return result;
    }
}
