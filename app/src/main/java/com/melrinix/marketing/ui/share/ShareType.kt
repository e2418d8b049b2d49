/*
 * The three share formats the bottom dialog hands back to its listener.
 */
package com.melrinix.marketing.ui.share

enum class ShareType{
    LINK,
    IMAGE,
    TEXT
}
