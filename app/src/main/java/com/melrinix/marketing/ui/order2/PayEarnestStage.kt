/*
 * Gives each later stage of the earnest payment access to the consumer that started it.
 */
package com.melrinix.marketing.ui.order2

/**
 * A step of the JZB earnest payment that runs after the auth code was requested; [outer] is the
 * consumer that received it and holds the activity the step's dialogs show on.
 */
interface PayEarnestStage {
    val outer: JzbPayEarnestConsumer
}
