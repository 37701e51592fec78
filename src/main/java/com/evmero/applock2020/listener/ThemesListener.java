/*
 * Callback that receives a set of strings through setThemeName.
 */
package com.evmero.applock2020.listener;

import java.util.Set;

public interface ThemesListener {
    void setThemeName(Set<String> selectedThemeList);
}
