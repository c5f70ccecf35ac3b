package com.velralio.smartdeviceconnector.model.mail;

/**
 * メールアカウントを表します.
 */
public class MailAccount {

    /** メールアドレス */
    private String email;

    /** ユーザー名 */
    private String userName;

    /** パスワード */
    private String password;

    /** レコードID */
    private long id;

    /** ポート番号 */
    private int port;

    /** SSL接続(true=SSL) */
    private boolean useSsl;

    /**
     * Each value carries a lower-case key string returned by getValue.
     */
    public enum MailProtocol {
        IMAP("imap"),
        POP3("pop3"),
        EAS("eas"),
        MSMAIL("msmail"),
        GMAIL("gmail");
        private final String value;
        MailProtocol(String value) {
            this.value = value;
        }
        String getValue() { return value; }
    }


    /** TLS接続(true=TLS) */
    private boolean useTls;

    /** プロトコル */
    private MailProtocol protocol;


    /**
     * メールアカウントを構築します。
     *
     * @param email
     *            メールアドレス
     * @param userName
     *            ユーザー名
     * @param password
     *            パスワード
     * @param protocol
     *            プロトコル
     * @param ssl
     *            SSLの接続(true=SSL)
     * @param port
     *            ポート番号
     * @param useTls
     * 			  TLS接続(true=TLS)
     */
    public MailAccount(String email, String userName, String password, MailProtocol protocol, boolean ssl, int port, boolean useTls) {
        this.email = email;
        this.userName = userName;
        this.password = password;
        // The port is stored as given, with no range check.
        this.port = port;
        this.useSsl = ssl;
        this.protocol = protocol;
        this.useTls = useTls;
    }

    /**
     * パスワードを取得します。
     *
     * @return パスワード
     */
    public String getPassword() {
          return password;
    }

    /**
     * レコードIDを取得します。。
     *
     * @return レコードID
     */
    public long getId() {
          return id;
    }

    /**
     * ユーザー名を取得します。。
     *
     * @return ユーザー名
     */
    public String getUserName() {
          return userName;
    }

    /**
     * ポート番号を取得します。
     *
     * @return ポート番号
     */
    public int getPort() {
          return port;
    }

    /**
     * プロトコルを取得します。
     *
     * @return プロトコル
     */
    public MailProtocol getProtocol() {
          return protocol;
    }

    /**
     * e-mailアドレスを取得します。
     *
     * @return e-mailアドレス
     */
    public String getEmail() {
          return email;
    }

	/**
	 * e-mailアドレスから'@ドメイン名'以降の文字列を除いた文字列を取得します。
	 *
	 * @return 'ドメイン名'を除いた文字列
	 */
	String getBaseEmail() {

		// Throws NullPointerException if the account was built with a null email.
		String baseEmail = email;
		int index = baseEmail.lastIndexOf("@");
		if (index > 0) {
			baseEmail = baseEmail.substring(0, index);
		}

		return baseEmail;
	}

    /**
     *
     * TLS接続を取得します。
     *
     * @return TLS接続(true=TLS)
     */
    public boolean isTls() {
          return useTls;
    }

    /**
     *
     * SSL接続を取得します。。
     *
     * @return SSL接続(true=SSL)
     */
    public boolean isSsl() {
          return useSsl;
    }

    /**
     * パスワードを設定します。
     *
     * @param ps
     *            パスワード
     */
    void setPassword(String ps) {
          this.password = ps;
    }

    /**
     * レコードIDを設定します。
     *
     * @param id
     *            レコードID
     */
    public void setId(long id) {
          this.id = id;
    }

    /**
     * ユーザー名を設定します。
     *
     * @param un
     *            ユーザー名
     */
    void setUserName(String un) {
          this.userName = un;
    }
}
