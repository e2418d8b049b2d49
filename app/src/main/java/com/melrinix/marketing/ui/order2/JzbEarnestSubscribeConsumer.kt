package com.melrinix.marketing.ui.order2

/**
 * Shows the loading dialog when the auth-code confirmation is subscribed; the same work as
 * PayEarnestNestedLoadingConsumer on the action's stage.
 */
internal typealias JzbEarnestSubscribeConsumer = PayEarnestNestedLoadingConsumer<Any>
