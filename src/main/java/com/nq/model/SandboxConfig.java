package com.nq.model;

/**
 * Sandbox policy sent by the config server (the "sandbox" object), as ConfigParser fills it.
 */
public class SandboxConfig {
    public WrappingConfig wrapConfig;
    public WatermarkConfig watermarkConf;
    public DeviceInfo deviceInfo;
    /**
     * 0 disables the app; a policy without the key leaves it enabled.
     */
    public int enableApp = 1;
    /**
     * Server's clear-data mark; a changed mark clears the sandbox data.
     */
    public String clearData = "";
}
