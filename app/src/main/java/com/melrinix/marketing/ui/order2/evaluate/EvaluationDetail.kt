/*
 * Groups a vehicle's cover image, colours, model name and source region with its list of
 * EvaluationInfo comments.
 */
package com.melrinix.marketing.ui.order2.evaluate

data class EvaluationDetail(
    val data_comments_list: List<EvaluationInfo>,
    val data_cover_image_url: String,
    val data_external_color: String,
    val data_interior_color: String,
    val data_model_name: String,
    val data_source_region: String
)
