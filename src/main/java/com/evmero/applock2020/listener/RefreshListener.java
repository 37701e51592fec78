/*
 * Single callback interface whose one method takes no arguments.
 */
package com.evmero.applock2020.listener;

public interface RefreshListener {
    void refreshCategoryAppsListener();
}
