package app.config;

import android.content.Context;

import com.velrelin.carlobusiness.views.Utils.AccountUtils;

public class ApiUrlBuilder {
    private ResponseFormat format;

    private AccountType type;

    private String endpoint;

    private Context context;

    /**
     * Leaves type, endpoint and format null, so only getImageUrl can be used; buildApiUrl would
     * throw a NullPointerException on type.toString().
     */
    public ApiUrlBuilder(Context context){
        this.context = context;
    }

    /**
     * Picks the host from the stored city code; any unlisted or unmatched code falls back to the
     * default host. A null city makes the string switch throw a NullPointerException. The system
     * property "api.url", when set, is the host for every city, e.g. a local server.
     */
    private String getBaseUrl() {
        if (System.getProperty("api.url") != null) return System.getProperty("api.url");
        switch (AccountUtils.getInstance(context).getCountryCode()) {
            case "es":
                return getEsUrl();
            case "aix":
                return getAixUrl();
            case "val":
                return getValladolidUrl();
            case "gdynia":
                return getGdyniaUrl();

            default:
                return getDefaultUrl();
        }
    }

    public String buildApiUrl() {
        String url = getBaseUrl();
        return  url.concat("api/")
                +
                type.toString()
                +
                "/"
                +
                endpoint
                +
                "?format="
                +
                format.toString();
    }

    public String getImageUrl(){
        return getBaseUrl().concat("store_image/");
    }

    /**
     * The format is always JSON here; use this constructor for every endpoint call.
     */
    public ApiUrlBuilder(AccountType type, String endpoint, Context context) {
        this.type = type;
        this.endpoint = endpoint;
        this.format = ResponseFormat.JSON;
        this.context = context;
    }

    private String getAixUrl() {
        return "https://aix.api.example/";
    }

    private String getGdyniaUrl() {
        return "https://gdynia-staging.api.example/";
    }

    private String getDefaultUrl(){
        return "https://api.example/";
    }

    private String getEsUrl() {
        return "https://es.api.example/";
    }

    private String getValladolidUrl() {
        return "https://valladolid.api.example/";
    }

}
