/*
 * Binds each query constant to its literal parameter name, which getKey returns.
 */
package com.tencent.kgvmp.common;

/**
 * 参数关键字
 */
public enum QueryKey {
    SCENEID("sceneId"), FPS("fps"),THREADTID("tid");

    private String value;

    private QueryKey(String value) {
        this.value = value;
    }

    public String getKey() {
        return value;
    }

}
