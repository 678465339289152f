package com.adjust.sdk;

/** Stand-in for the install's attribution as Adjust reports it. */
public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
}
