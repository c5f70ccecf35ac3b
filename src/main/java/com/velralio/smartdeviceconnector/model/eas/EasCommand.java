/*
 * Runs one ActiveSync request per instance and reduces its outcome to a CommandResult. Subclasses
 * supply the command name, HTTP method, an optional WBXML body and a parser. execute picks the
 * matching send call on a client that belongs to this command, and the client hands the reply to
 * the shared response handler. That handler maps non-200 statuses through mapStatusCode. For 200
 * replies with an XML or WBXML content type it runs the subclass parser and stores the outcome in
 * parseSucceeded, which execute reads after the send returns.
 */
package com.velralio.smartdeviceconnector.model.eas;

import android.text.TextUtils;

import java.io.InputStream;
import java.util.Map;

public abstract class EasCommand {
    static final String METHOD_OPTIONS = "OPTIONS";
    static final String METHOD_POST = "POST";
    static final String HEADER_CONTENT_LENGTH = "Content-Length";
    private EasHttpClient connection;
    private EasAccountInfo account;
    /**
     * Only the response handler writes this, and only on a 200 reply with XML content. A 200 reply
     * of any other content type leaves it false, so execute reports COMMAND_ERROR. It is never
     * reset, so a second execute on the same instance can see the earlier value.
     */
    private boolean parseSucceeded;

    private ResponseHandler responseHandler = new ResponseHandler() {
        @Override
        public HandleResult handle(ResponseWrapper response) {
            Map<String, String> headers = response.getHeaders();
            if (!response.isHttpOk()) {
                // Non-200 replies skip parsing entirely. A subclass can override mapStatusCode to
                // classify more codes.
                return mapStatusCode(response.getStatusCode(), headers);
            }
            if (response.isXmlContent()) {
                parseSucceeded = parseResponse(headers, response.getBody());
            }
            return HandleResult.SUCCESS;
        }

    };

    EasCommand(EasAccountInfo account) {
        this.account = account;
        // Each command owns its own client, and the account's credentials are set on it once here.
        connection = new EasHttpClient();
        connection.setCredentials(account.getUsername(), account.getPassword());
    }

    EasAccountInfo getAccount() {
        return account;
    }

    /**
     * The account's own server URL when it has one (a setting), else the ActiveSync path on its host.
     */
    String getServerUrl() {
        String serverUrl = account.getServerUrl();
        if (serverUrl != null) {
            return serverUrl;
        }
        return "https://" + account.getHost() + "/Microsoft-Server-ActiveSync";
    }

    byte[] buildRequestBody() {
        return null;
    }

    String getPolicyKey() {
        return account.getPolicyKey();
    }

    String getRequestUrl() {
        // The query string carries the command name, user, device id and a fixed device type.
        // OptionsCommand overrides this to send the bare server URL instead.
        return getServerUrl() + "?Cmd=" + getCommandName() + "&User=" + account.getUsername() + "&DeviceId=" +
                account.getDeviceId() + "&DeviceType=Android";
    }

    String getContentType() {
        return null;
    }

    ResponseHandler.HandleResult mapStatusCode(int statusCode, Map<String, String> headers) {
        ResponseHandler.HandleResult result = ResponseHandler.HandleResult.HTTP_ERROR;
        // Only 401 counts as an authentication failure; every other non-200 code becomes
        // HTTP_ERROR.
        if (statusCode == 401) {
            result = ResponseHandler.HandleResult.AUTH_ERROR;
        }
        return result;
    }

    /**
     * @return 解析が成功したらtrue
     */
    abstract boolean parseResponse(Map<String, String> headers, InputStream inputStream);

    /**
     * 各コマンドで設定。
     *
     * @return コマンド名
     */
    abstract String getCommandName();

    /**
     * 各コマンドで設定。
     *
     * @return HTTPメソッド名
     */
    abstract String getHttpMethod();

    /**
     * コマンドを実行する。コマンド名に応じたリクエストボディを生成し、送信する。サーバーからレスポンスが返ってきたら
     * 結果を解析し、結果を返す。
     */
    public CommandResult execute() {
        EasHttpClient.RequestResult result;
        String method = getHttpMethod();
        switch (method) {
            case METHOD_POST:
                // A POST command with no name is sent as a plain POST with only a content type.
                // Named commands go out as WBXML with the protocol version, body and policy key.
                if (TextUtils.isEmpty(getCommandName())) {
                    result = connection.sendPost(getRequestUrl(), getContentType(), responseHandler);
                } else {
                    // buildRequestBody runs at this point, so settings a subclass reads while
                    // building, such as SyncCommand's fetch flags, must be set before execute.
                    result = connection.sendWbxml(getRequestUrl(), account.getProtocolVersion(),
                            buildRequestBody(), getPolicyKey(), responseHandler);
                }
                break;
            case METHOD_OPTIONS:
                result = connection.sendOptions(getRequestUrl(), responseHandler);
                break;
            default:
                return CommandResult.UNKNOWN_ERROR;
        }
        CommandResult cmdResult = CommandResult.SUCCESS;
        switch (result) {
            case CONNECTION_FAILED:
                cmdResult = CommandResult.CONNECTION_ERROR;
                break;
            case AUTHORIZATION_FAILED:
                cmdResult = CommandResult.AUTHORIZATION_FAILED;
                break;
            case OTHER_HTTP_ERROR:
                cmdResult = CommandResult.COMMAND_ERROR;
                break;
            case SUCCESS:
                // A 200 reply still fails when parsing failed or never ran.
                if (!parseSucceeded) {
                    cmdResult = CommandResult.COMMAND_ERROR;
                }
                break;
            default:
                cmdResult = CommandResult.UNKNOWN_ERROR;
                break;
        }
        return cmdResult;
    }

    /**
     * コマンドの実行結果を表す。
     */
    public enum CommandResult {
        SUCCESS,
        CONNECTION_ERROR,
        AUTHORIZATION_FAILED,
        COMMAND_ERROR,
        UNKNOWN_ERROR,
    }
}
