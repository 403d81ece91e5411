/*
 * Keeps per-coin lists of collected, recently opened and searched DApps. It also keeps per-coin
 * sets of DApps already allowed an address and already shown a reminder. Each of the five static
 * maps is stored as Gson JSON under its own key in the SharedPreferences file "sp_dapps_v2",
 * loaded lazily by its getter on first use and then served from memory. The list mutators
 * (collect, unCollect, addRecently, removeRecently, addSearched, removeSearched) change only
 * memory, so a matching saveCollect, saveRecently or saveSearched call must follow for the change
 * to outlive the process. The two set adders and the clear methods write through at once.
 */
package com.dallavan.wallet.walletconnect.browser;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallavan.wallet.mode.response.dapp.DAppItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import utils.AppContext;
import utils.SharedPrefsHelper;

public final class DAppUtil {

    /**
     * The constructor is private, so this is the only instance; all state is in static fields
     * anyway.
     */
    public static final DAppUtil INSTANCE = new DAppUtil();

    private DAppUtil() {
    }

    /**
     * Applied only by addRecently; saveRecently(coin, list) stores whatever list it is given, even
     * one longer than this.
     */
    private static final int MAX_RECENTLY = 30;
    /**
     * Each map is keyed by coin and stays null until its getter first reads the stored JSON.
     */
    private static Map<String, List<DAppItem>> COLLECTED_DAPPS;
    private static Map<String, List<DAppItem>> RECENTLY_DAPPS;
    private static Map<String, List<DAppItem>> SEARCHED_DAPPS;
    /**
     * Sets, so adding an item that DAppItem's equals and hashCode treat as present changes
     * nothing.
     */
    private static Map<String, Set<DAppItem>> ALREADY_ALLOW_ADDRESS;
    private static Map<String, Set<DAppItem>> ALREADY_SHOW_REMIND;

    /**
     * Moves the item to the front, removing any equal entry first so it is never listed twice; for
     * [A, B, C], collecting B gives [B, A, C].
     */
    public void collect(DAppItem dAppItem, String coin) {
        List<DAppItem> collected = getCollected(coin);
        int index = collected.indexOf(dAppItem);
        if (index != -1) collected.remove(index);
        collected.add(0, dAppItem);
    }

    public void unCollect(DAppItem dAppItem, String coin) {
        getCollected(coin).remove(dAppItem);
    }

    /**
     * The isEmpty test only short-cuts; the result is the same as indexOf(...) != -1.
     */
    public boolean isCollect(DAppItem dAppItem, String coin) {
        List<DAppItem> collected = getCollected(coin);
        return !collected.isEmpty() && collected.indexOf(dAppItem) != -1;
    }

    public void addRecently(String coin, DAppItem dAppItem) {
        List<DAppItem> recently = getRecently(coin);
        int index = recently.indexOf(dAppItem);
        if (index != -1) recently.remove(index);
        // The trim runs after any duplicate is removed: re-adding an item already in a full list
        // of 30 drops to 29 and back to 30 without losing anything, while a new item first drops
        // the last, oldest entry.
        if (recently.size() >= MAX_RECENTLY) recently.remove(recently.size() - 1);
        recently.add(0, dAppItem);
    }

    public void removeRecently(String coin, DAppItem dAppItem) {
        getRecently(coin).remove(dAppItem);
    }

    /**
     * Clears recent DApps for every coin, not one; the stored "" makes the next cold load start
     * from an empty map.
     */
    public void clearRecently() {
        SharedPreferences.Editor editor = SharedPrefsHelper.getInstance(AppContext.getContext(), "sp_dapps_v2").getEditor();
        editor.putString("recently_dapps", "").apply();

        if (RECENTLY_DAPPS != null)
            RECENTLY_DAPPS.clear();
    }

    public void addSearched(String coin, DAppItem dAppItem) {
        List<DAppItem> searched = getSearched(coin);
        int index = searched.indexOf(dAppItem);
        if (index != -1) searched.remove(index);
        searched.add(0, dAppItem);
    }

    public void removeSearched(String coin, DAppItem dAppItem) {
        getSearched(coin).remove(dAppItem);
    }

    /**
     * Empties only this coin's list (the key stays, mapped to an empty list) and rewrites the
     * whole map, so other coins' searches are kept.
     */
    public void clearSearched(String coin) {
        getSearched(coin).clear();
        String json = (SEARCHED_DAPPS == null || SEARCHED_DAPPS.isEmpty()) ? "" : new Gson().toJson(SEARCHED_DAPPS);
        SharedPreferences.Editor editor = SharedPrefsHelper.getInstance(AppContext.getContext(), "sp_dapps_v2").getEditor();
        editor.putString("searched_dapps", json).apply();
    }

    public void saveCollect(String coin, List<DAppItem> dApps) {
        List<DAppItem> collect = getCollected(coin);
        // The copy is taken before clear so that passing the very list returned by
        // getCollected(coin) does not empty the items about to be added back.
        List<DAppItem> items = new ArrayList<>(dApps);
        collect.clear();
        collect.addAll(items);
        String json = (COLLECTED_DAPPS == null || COLLECTED_DAPPS.isEmpty()) ? "" : new Gson().toJson(COLLECTED_DAPPS);
        SharedPreferences.Editor editor = SharedPrefsHelper.getInstance(AppContext.getContext(), "sp_dapps_v2").getEditor();
        editor.putString("collect_dapps", json).apply();
    }

    /**
     * Persists the current in-memory map for all coins, for use after collect or unCollect.
     */
    public void saveCollect() {
        String json = (COLLECTED_DAPPS == null || COLLECTED_DAPPS.isEmpty()) ? "" : new Gson().toJson(COLLECTED_DAPPS);
        SharedPreferences.Editor editor = SharedPrefsHelper.getInstance(AppContext.getContext(), "sp_dapps_v2").getEditor();
        editor.putString("collect_dapps", json).apply();
    }

    public void saveRecently(String coin, List<DAppItem> dApps) {
        List<DAppItem> recently = getRecently(coin);
        List<DAppItem> items = new ArrayList<>(dApps);
        recently.clear();
        recently.addAll(items);
        String json = (RECENTLY_DAPPS == null || RECENTLY_DAPPS.isEmpty()) ? "" : new Gson().toJson(RECENTLY_DAPPS);
        SharedPreferences.Editor editor = SharedPrefsHelper.getInstance(AppContext.getContext(), "sp_dapps_v2").getEditor();
        editor.putString("recently_dapps", json).apply();
    }

    public void saveRecently() {
        String json = (RECENTLY_DAPPS == null || RECENTLY_DAPPS.isEmpty()) ? "" : new Gson().toJson(RECENTLY_DAPPS);
        SharedPreferences.Editor editor = SharedPrefsHelper.getInstance(AppContext.getContext(), "sp_dapps_v2").getEditor();
        editor.putString("recently_dapps", json).apply();
    }

    public void saveSearched() {
        String json = (SEARCHED_DAPPS == null || SEARCHED_DAPPS.isEmpty()) ? "" : new Gson().toJson(SEARCHED_DAPPS);
        SharedPreferences.Editor editor = SharedPrefsHelper.getInstance(AppContext.getContext(), "sp_dapps_v2").getEditor();
        editor.putString("searched_dapps", json).apply();
    }

    /**
     * Clears collections for every coin, in storage and in memory.
     */
    public void clearCollected() {
        SharedPreferences.Editor editor = SharedPrefsHelper.getInstance(AppContext.getContext(), "sp_dapps_v2").getEditor();
        editor.putString("collect_dapps", "").apply();

        if (COLLECTED_DAPPS != null)
            COLLECTED_DAPPS.clear();
    }

    // Loads the stored map on first use; a missing entry for the coin is created and kept in the map.
    public List<DAppItem> getCollected(String coin) {
        if (COLLECTED_DAPPS == null) {
            SharedPreferences sharedPreferences = SharedPrefsHelper.getInstance(AppContext.getContext(), "sp_dapps_v2").getPreferences();
            String collect = sharedPreferences.getString("collect_dapps", null);
            // TextUtils.isEmpty covers both a missing key (the null default) and the "" written by
            // the clear methods.
            COLLECTED_DAPPS = TextUtils.isEmpty(collect) ? new LinkedHashMap<>() : new Gson().fromJson(collect, new TypeToken<Map<String, List<DAppItem>>>() {
            }.getType());
        }

        // If the loaded map is null, the new list is returned but not stored, so edits to it are
        // lost and each call gets a fresh empty list.
        List<DAppItem> list = COLLECTED_DAPPS == null ? null : COLLECTED_DAPPS.get(coin);
        if (list == null) {
            list = new ArrayList<>();
            if (COLLECTED_DAPPS != null) COLLECTED_DAPPS.put(coin, list);
        }
        return list;
    }

    /**
     * Same lazy load and create-on-miss as getCollected, reading "recently_dapps".
     */
    public List<DAppItem> getRecently(String coin) {
        if (RECENTLY_DAPPS == null) {
            SharedPreferences sharedPreferences = SharedPrefsHelper.getInstance(AppContext.getContext(), "sp_dapps_v2").getPreferences();
            String collect = sharedPreferences.getString("recently_dapps", null);
            RECENTLY_DAPPS = TextUtils.isEmpty(collect) ? new LinkedHashMap<>() : new Gson().fromJson(collect, new TypeToken<Map<String, List<DAppItem>>>() {
            }.getType());
        }

        List<DAppItem> list = RECENTLY_DAPPS == null ? null : RECENTLY_DAPPS.get(coin);
        if (list == null) {
            list = new ArrayList<>();
            if (RECENTLY_DAPPS != null) RECENTLY_DAPPS.put(coin, list);
        }
        return list;
    }

    /**
     * Same pattern as getCollected, reading "searched_dapps".
     */
    public List<DAppItem> getSearched(String coin) {
        if (SEARCHED_DAPPS == null) {
            SharedPreferences sharedPreferences = SharedPrefsHelper.getInstance(AppContext.getContext(), "sp_dapps_v2").getPreferences();
            String collect = sharedPreferences.getString("searched_dapps", null);
            SEARCHED_DAPPS = TextUtils.isEmpty(collect) ? new LinkedHashMap<>() : new Gson().fromJson(collect, new TypeToken<Map<String, List<DAppItem>>>() {
            }.getType());
        }

        List<DAppItem> list = SEARCHED_DAPPS == null ? null : SEARCHED_DAPPS.get(coin);
        if (list == null) {
            list = new ArrayList<>();
            if (SEARCHED_DAPPS != null) SEARCHED_DAPPS.put(coin, list);
        }
        return list;
    }

    /**
     * Writes straight through, unlike the list mutators; re-adding a present item leaves the set
     * as is but still rewrites the stored JSON.
     */
    public void addAlreadyAllow(String coin, DAppItem dAppItem) {
        getAlreadyAllow(coin).add(dAppItem);
        String json = (ALREADY_ALLOW_ADDRESS == null || ALREADY_ALLOW_ADDRESS.isEmpty()) ? "" : new Gson().toJson(ALREADY_ALLOW_ADDRESS);
        SharedPreferences.Editor editor = SharedPrefsHelper.getInstance(AppContext.getContext(), "sp_dapps_v2").getEditor();
        editor.putString("already_allow_addr_dapps", json).apply();
    }

    /**
     * Same lazy load as getCollected, with a new LinkedHashSet per missing coin so insertion order
     * is kept.
     */
    private Set<DAppItem> getAlreadyAllow(String coin) {
        if (ALREADY_ALLOW_ADDRESS == null) {
            SharedPreferences sharedPreferences = SharedPrefsHelper.getInstance(AppContext.getContext(), "sp_dapps_v2").getPreferences();
            String collect = sharedPreferences.getString("already_allow_addr_dapps", null);
            ALREADY_ALLOW_ADDRESS = TextUtils.isEmpty(collect) ? new LinkedHashMap<>() : new Gson().fromJson(collect, new TypeToken<Map<String, Set<DAppItem>>>() {
            }.getType());
        }

        Set<DAppItem> set = ALREADY_ALLOW_ADDRESS == null ? null : ALREADY_ALLOW_ADDRESS.get(coin);
        if (set == null) {
            set = new LinkedHashSet<>();
            if (ALREADY_ALLOW_ADDRESS != null) ALREADY_ALLOW_ADDRESS.put(coin, set);
        }
        return set;
    }

    /**
     * Goes through getAlreadyAllow, so asking about an unseen coin also creates and keeps an empty
     * set for it in memory.
     */
    public boolean isAlreadyAllow(String coin, DAppItem dAppItem) {
        Set<DAppItem> set = getAlreadyAllow(coin);
        return !set.isEmpty() && set.contains(dAppItem);
    }

    /**
     * Mirrors addAlreadyAllow, persisting under "already_show_dapps".
     */
    public void addAlreadyShow(String coin, DAppItem dAppItem) {
        getAlreadyShow(coin).add(dAppItem);
        String json = (ALREADY_SHOW_REMIND == null || ALREADY_SHOW_REMIND.isEmpty()) ? "" : new Gson().toJson(ALREADY_SHOW_REMIND);
        SharedPreferences.Editor editor = SharedPrefsHelper.getInstance(AppContext.getContext(), "sp_dapps_v2").getEditor();
        editor.putString("already_show_dapps", json).apply();
    }

    private Set<DAppItem> getAlreadyShow(String coin) {
        if (ALREADY_SHOW_REMIND == null) {
            SharedPreferences sharedPreferences = SharedPrefsHelper.getInstance(AppContext.getContext(), "sp_dapps_v2").getPreferences();
            String collect = sharedPreferences.getString("already_show_dapps", null);
            ALREADY_SHOW_REMIND = TextUtils.isEmpty(collect) ? new LinkedHashMap<>() : new Gson().fromJson(collect, new TypeToken<Map<String, Set<DAppItem>>>() {
            }.getType());
        }

        Set<DAppItem> set = ALREADY_SHOW_REMIND == null ? null : ALREADY_SHOW_REMIND.get(coin);
        if (set == null) {
            set = new LinkedHashSet<>();
            if (ALREADY_SHOW_REMIND != null) ALREADY_SHOW_REMIND.put(coin, set);
        }
        return set;
    }

    /**
     * Like isAlreadyAllow, a lookup for an unseen coin leaves an empty set in the map.
     */
    public boolean isAlreadyShow(String coin, DAppItem dAppItem) {
        Set<DAppItem> set = getAlreadyShow(coin);
        return !set.isEmpty() && set.contains(dAppItem);
    }
}
