/*
 * Holds the id returned after a create request.
 */
package com.melrinix.marketing.ui.create.base

data class CreateResult(val data_id: String)
