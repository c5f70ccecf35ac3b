/*
 * Holds, for each remote service deployment, its endpoint addresses, OAuth client credentials and
 * redirect URI, and picks a deployment for a session region. Each constant is built once from nine
 * values in constructor order, the two credential values coming from StringAssembler chains. The
 * URL getters pass through at(), which swaps scheme and host for a base URL saved in the
 * RsiSession preferences while keeping the path. The credential getters likewise prefer values
 * saved there. fromRegion maps a region to a constant according to whether the build is a debug
 * build.
 */
package com.velralio.smartdeviceconnector.model.rsi;

import com.velralio.smartdeviceconnector.MyApplication;

import auth.credentials.StringAssembler;

/**
 * Argument positions must match the constructor: five endpoint URLs (authorize, token, revoke,
 * userinfo, docs), then the client secret, the client key, the redirect URI and the me URL.
 * Swapping two String arguments still compiles but puts a value in the wrong field.
 */
public enum DataCenterLocation {
    /**
     * Picked by fromRegion for region NA in debug builds. Its sixth and seventh arguments come
     * from StringAssembler chains that run once, when the enum class is initialized, and are kept
     * as plain Strings afterwards.
     */
    DATA_CENTER_LOCATION_NA(
            "https://api.na.cloud-service.example/v1/aut/oauth/provider/authorize",
            "https://api.na.cloud-service.example/v1/aut/oauth/provider/token",
            "https://api.na.cloud-service.example/v1/aut/oauth/provider/revoke",
            "https://api.na.cloud-service.example/v1/aut/oauth/provider/userinfo",
            "https://api.na.cloud-service.example/frcxprint/docs",

            new StringAssembler()
                    .I().B().D().n()
                    .s0().e().J().o()
                    .h0().F().k0().y()
                    .e().h().b().o()
                    .x().d0().D().C()
                    .s0().D().H().s()
                    .d0().O0().n0().L()
                    .e().H0().i().b0()
                    .i0(),

            new StringAssembler()
                    .I().C().r().A0()
                    .v().w().M0().I0()
                    .Q().t0().m().y()
                    .g().N0().l0().l0()
                    .o().B().D0().H0()
                    .e().b0().k().E()
                    .y().N0().t().M0()
                    .f().C().d().v()
                    .i().z().g0().o0()
                    .H().r().B().s()
                    .H0().l0().s().H()
                    .d().C().m0().b()
                    .t().F().D().i()
                    .Q().v().O0().E()
                    .d0().y().k().I0()
                    .x().K0().O0().d0()
                    .i0(),

            "vendor.app://callback.example",
            "https://api.na.cloud-service.example/v1/aut/me"),
    /**
     * Picked by fromRegion for region EU in debug builds; same argument layout as NA, with its own
     * host and credential pair.
     */
    DATA_CENTER_LOCATION_EU(
            "https://api.eu.cloud-service.example/v1/aut/oauth/provider/authorize",
            "https://api.eu.cloud-service.example/v1/aut/oauth/provider/token",
            "https://api.eu.cloud-service.example/v1/aut/oauth/provider/revoke",
            "https://api.eu.cloud-service.example/v1/aut/oauth/provider/userinfo",
            "https://api.eu.cloud-service.example/frcxprint/docs",

            new StringAssembler()
                    .I().B().q0().d()
                    .C0().s().A0().O0()
                    .L0().t().f().q()
                    .h0().K0().t0().g0()
                    .i().c().o0().n()
                    .N0().F().f().q()
                    .o().n0().C().m()
                    .k0().J().m().B()
                    .i0(),

            new StringAssembler()
                    .I().C().A().t()
                    .h0().m().L().L0()
                    .k().q0().h().A0()
                    .m0().I0().D().I0()
                    .l().o0().E().B()
                    .M0().g().b().c()
                    .K0().e().t0().C0()
                    .g().L().C().o()
                    .B().I().q0().r()
                    .t0().I().r().O0()
                    .y().b().D().k()
                    .u().t().V().m0()
                    .o0().V().q().E()
                    .z().C0().d0().K0()
                    .D0().q0().k0().K0()
                    .y().n().j().e()
                    .i0(),

            "vendor.app://callback.example",
            "https://api.eu.cloud-service.example/v1/aut/me"),
    /**
     * Picked by fromRegion for region NA when the build is not a debug build.
     */
    DATA_CENTER_LOCATION_DEVU(
            "https://api.devu.cloud-service.example/v1/aut/oauth/provider/authorize",
            "https://api.devu.cloud-service.example/v1/aut/oauth/provider/token",
            "https://api.devu.cloud-service.example/v1/aut/oauth/provider/revoke",
            "https://api.devu.cloud-service.example/v1/aut/oauth/provider/userinfo",
            "https://api.devu.cloud-service.example/frcxprint/docs",

            new StringAssembler()
                    .I().B().u().q0()
                    .q().d().e().A()
                    .u().V().b0().p()
                    .f().V().r().l0()
                    .G().r().n0().t()
                    .N0().J().r0().H0()
                    .K0().B().g().c()
                    .J().A().D0().A()
                    .i0(),

            new StringAssembler()
                    .I().C().w().g()
                    .V().i().j().q()
                    .C0().E().o().H()
                    .h().K().c().D()
                    .o().o0().e().r0()
                    .r0().t0().L().L()
                    .d0().V().k().x()
                    .I0().I().K0().D0()
                    .p().j().D().n0()
                    .A0().b0().p().r()
                    .d0().n0().O0().s()
                    .O0().l().l0().g()
                    .E().d().D0().k()
                    .g0().G().h0().r()
                    .d0().k().V().K()
                    .y().L0().q0().V()
                    .i0(),

            "vendor.app://callback.example",
            "https://api.devu.cloud-service.example/v1/aut/me"),
    /**
     * Picked by fromRegion for region EU when the build is not a debug build.
     */
    DATA_CENTER_LOCATION_DEVE(
            "https://api.deve.cloud-service.example/v1/aut/oauth/provider/authorize",
            "https://api.deve.cloud-service.example/v1/aut/oauth/provider/token",
            "https://api.deve.cloud-service.example/v1/aut/oauth/provider/revoke",
            "https://api.deve.cloud-service.example/v1/aut/oauth/provider/userinfo",
            "https://api.deve.cloud-service.example/frcxprint/docs",

            new StringAssembler()
                    .I().B().M0().I0()
                    .g().C0().e().p()
                    .t().K0().J().m()
                    .h0().x().z().D()
                    .x().g0().d0().t0()
                    .t0().G().q0().k()
                    .r0().r0().A0().v()
                    .F().C().k().C()
                    .i0(),

            new StringAssembler()
                    .I().C().p().h()
                    .q0().D0().i().l()
                    .m0().x().b0().w()
                    .u().n().D().u()
                    .D0().k().m().m0()
                    .o().A().o0().M0()
                    .t().l0().v().u()
                    .K().N0().N0().L()
                    .F().s().v().b0()
                    .g0().r0().s().K0()
                    .L().j().N0().j()
                    .u().M0().o0().t()
                    .s().t0().n0().b0()
                    .I0().L().n0().K0()
                    .O0().u().D0().Q()
                    .Q().w().D().b0()
                    .i0(),

            "vendor.app://callback.example",
            "https://api.deve.cloud-service.example/v1/aut/me"),
    /**
     * Follows the same nine-argument layout, with its own host and credential pair.
     */
    DATA_CENTER_LOCATION_FT(
            "https://api.ft.cloud-service.example/v1/aut/oauth/provider/authorize",
            "https://api.ft.cloud-service.example/v1/aut/oauth/provider/token",
            "https://api.ft.cloud-service.example/v1/aut/oauth/provider/revoke",
            "https://api.ft.cloud-service.example/v1/aut/oauth/provider/userinfo",
            "https://api.ft.cloud-service.example/frcxprint/docs",
            new StringAssembler()
                    .I().B().A().E()
                    .Q().s().c().D0()
                    .b().p().l0().x()
                    .D().M0().K0().K0()
                    .O0().M0().b0().l0()
                    .q0().g0().M0().m0()
                    .d0().z().w().A0()
                    .t().l0().t0().C()
                    .i0(),
            new StringAssembler()
                    .I().C().L0().d0()
                    .l0().I().t0().n()
                    .J().G().N0().G()
                    .r().t0().L().m0()
                    .b().k0().m0().H0()
                    .J().A0().h0().s()
                    .D().r0().k().v()
                    .N0().L0().g().e()
                    .b().N0().H().e()
                    .D().s0().A().K0()
                    .l0().h().g0().g0()
                    .t().z().i().Q()
                    .H0().N0().E().n()
                    .A().D0().M0().m0()
                    .o0().J().H().L0()
                    .l().r0().N0().g0()
                    .i0(),
            "vendor.app://callback.example",
            "https://api.ft.cloud-service.example/v1/aut/me"),
    DATA_CENTER_LOCATION_DEV(
            "https://api.dev.cloud-service.example/v1/aut/oauth/provider/authorize",
            "https://api.dev.cloud-service.example/v1/aut/oauth/provider/token",
            "https://api.dev.cloud-service.example/v1/aut/oauth/provider/revoke",
            "https://api.dev.cloud-service.example/v1/aut/oauth/provider/userinfo",
            "https://api.dev.cloud-service.example/frcxprint/docs",

            new StringAssembler()
                    .I().B().o().A()
                    .E().l0().g().t0()
                    .D().H().o().h()
                    .y().I0().s0().V()
                    .E().r0().h0().q0()
                    .u().e().q().t()
                    .c().m().M0().C0()
                    .w().o().Q().F()
                    .i0(),

            new StringAssembler()
                    .I().C().Q().m()
                    .E().r0().K().n()
                    .E().h().y().m0()
                    .k0().A0().u().f()
                    .i().f().d0().G()
                    .j().I().I().V()
                    .M0().q().G().h()
                    .A().q0().m0().l()
                    .f().d0().F().y()
                    .G().s0().K0().l()
                    .H0().w().x().K0()
                    .b0().k0().r0().J()
                    .l0().C0().k().u()
                    .f().t0().I0().F()
                    .d().d0().k0().M0()
                    .d().J().D().r()
                    .i0(),

            "vendor.app://callback.example",
            "https://api.dev.cloud-service.example/v1/aut/me");

    /**
     * Set only by the constructor and never reassigned here. Overrides from preferences are
     * applied by the getters on each call, not stored back into these fields.
     */
    private String authorizeUrl;
    private String tokenUrl;
    private String revokeUrl;
    private String userinfoUrl;
    private String docsUrl;
    private String clientSecret;
    private String clientKey;
    private String redirectUri;
    private String meUrl;

    /**
     * Enum constructors are implicitly private, so only the constant declarations above call this.
     */
    DataCenterLocation(String authorizeUrl, String tokenUrl, String revokeUrl,
                       String userinfoUrl, String docsUrl, String clientSecret,
                       String clientKey, String redirectUri, String meUrl) {
        this.authorizeUrl = authorizeUrl;
        this.tokenUrl = tokenUrl;
        this.revokeUrl = revokeUrl;
        this.userinfoUrl = userinfoUrl;
        this.docsUrl = docsUrl;
        this.clientSecret = clientSecret;
        this.clientKey = clientKey;
        this.redirectUri = redirectUri;
        this.meUrl = meUrl;
    }

    /**
     * The app's preferences (file {@link #PREFERENCES_NAME}) may point the remote service at
     * another server: {@link #API_URL_KEY} holds its base URL ("https://host:port"), which takes the
     * place of each endpoint's scheme and host; {@link #CLIENT_ID_KEY} and
     * {@link #CLIENT_SECRET_KEY} the OAuth client registered with it.
     */
    public static final String PREFERENCES_NAME = "RsiSession";
    public static final String API_URL_KEY = "RsiApiUrl";
    public static final String CLIENT_ID_KEY = "RsiClientId";
    public static final String CLIENT_SECRET_KEY = "RsiClientSecret";

    /**
     * Reads key from the private RsiSession preferences. It falls back to value when getAppContext
     * returns null or the key is unset. The preferences are read again on every call, so a newly
     * saved override applies to the next getter call without rebuilding any constant.
     */
    private static String setting(String key, String value) {
        android.content.Context context = MyApplication.getAppContext();
        String set = context == null ? null
                : context.getSharedPreferences(PREFERENCES_NAME, android.content.Context.MODE_PRIVATE).getString(key, null);
        return set != null ? set : value;
    }

    /**
     * Returns url unchanged when no API_URL_KEY value is saved. Otherwise it strips trailing
     * slashes from the base and appends the original path. For an https URL, "://" is at index 5,
     * so the '/' search starts at index 8, the first host character, and finds the slash that
     * opens the path; scheme, host and any port before it are dropped. Every URL passed here has a
     * path after its host, so that slash is always found.
     */
    private static String at(String url) {
        String base = setting(API_URL_KEY, null);
        return base == null ? url : base.replaceAll("/+$", "") + url.substring(url.indexOf('/', url.indexOf("://") + 3));
    }

    /**
     * A debug build maps NA and EU to the NA and EU constants, any other build to DEVU and DEVE.
     * Any other region returns null, so callers must check the result; a null region throws from
     * the switch.
     */
    public static DataCenterLocation fromRegion(RsiSession.Region region) {
        if (MyApplication.isDebugBuild()) {
            switch (region) {
                case NA:
                    return DATA_CENTER_LOCATION_NA;
                case EU:
                    return DATA_CENTER_LOCATION_EU;
                default:
                    return null;
            }
        } else {
            switch (region) {
                case NA:
                    return DATA_CENTER_LOCATION_DEVU;
                case EU:
                    return DATA_CENTER_LOCATION_DEVE;
                default:
                    return null;
            }
        }
    }

    /**
     * Like every URL getter except getRedirectUri, this goes through at(), so the result follows
     * the current API_URL_KEY preference.
     */
    public String getAuthorizeUrl() {
        return at(authorizeUrl);
    }

    public String getClientSecret() {
        // Falls back to this constant's clientSecret field, the sixth constructor argument, when
        // CLIENT_ID_KEY is unset or no context exists.
        return setting(CLIENT_ID_KEY, clientSecret); // the value the code sends as the client id
    }

    public String getClientKey() {
        // Falls back to clientKey, the seventh constructor argument, when CLIENT_SECRET_KEY is
        // unset or no context exists.
        return setting(CLIENT_SECRET_KEY, clientKey); // the value the code sends as the client secret
    }

    public String getDocsUrl() {
        return at(docsUrl);
    }

    /**
     * Not routed through at() or any preference, so it stays the same under an API_URL_KEY
     * override; all six constants carry the same redirect URI.
     */
    public String getRedirectUri() {
        return redirectUri;
    }

    public String getRevokeUrl() {
        return at(revokeUrl);
    }

    public String getTokenUrl() {
        return at(tokenUrl);
    }

    public String getMeUrl() {
        return at(meUrl);
    }

    public String getUserinfoUrl() {
        return at(userinfoUrl);
    }
}
