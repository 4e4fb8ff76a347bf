package velvitro.reader.logIn.model.models;

/** The library the app is joined to: where its server is and how it shows. */
public class ClientLibrary {
    public String clientId;
    public String name;
    public String url;
    /**
     * Like every field here, it starts null until something assigns it.
     */
    public String[] appsId;
    public String favicon;
    public String logo_carnet;
}
