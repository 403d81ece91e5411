/*
 * Bundles a push on/off flag with a language and a push_id, all given at construction and
 * changeable through setters.
 */
package com.dallavan.wallet.mode.body.push;

public class SystemPush {
    private boolean system_push;
    private String lang;
    private String push_id;

    public SystemPush(boolean system_push, String lang, String push_id) {
        this.system_push = system_push;
        this.lang = lang;
        this.push_id = push_id;
    }

    public String getLang() {
        return lang;
    }

    public String getPush_id() {
        return push_id;
    }

    /**
     * The boolean getter is named getSystem_push rather than isSystem_push, so callers must look
     * it up under that name.
     */
    public boolean getSystem_push() {
        return system_push;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setPush_id(String push_id) {
        this.push_id = push_id;
    }

    public void setSystem_push(boolean system_push) {
        this.system_push = system_push;
    }
}
