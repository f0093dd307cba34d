/*
 * Typed setting contract: read, write, parse string, reset, describe.
 */
package net.galvotia.manhunt_delta.config;

public interface Setting<T> {

    T get();

    SettingInfo getInfo();

    void set(T value);

    void setWithString(String value);

    void setToDefault();
}
