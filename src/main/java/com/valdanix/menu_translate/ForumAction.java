/*
 * Selects which page the forum screen loads; its name travels in the "action" intent extra.
 */
package com.valdanix.menu_translate;

public enum ForumAction {
    feedback, user_forum
}
