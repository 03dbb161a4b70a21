/*
 * Stand-in for the Gensee SDK (not served by any registry): the two services a site runs.
 */
package com.gensee.common;

public enum ServiceType {
    WEBCAST, TRAINING
}
