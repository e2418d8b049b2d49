/*
 * Holds the image URLs for a car's media section. Two same-named parse overloads build it from
 * either a CarDetailShow or a GroupBuyingCarDetail, and both copy data_image_list the same way.
 */
package com.melrinix.marketing.ui.source.model

import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.ui.gruop.GroupBuyingCarDetail

data class CarMedia(
    val showImage: Boolean = false,
    val imageList: List<String>,
) {
    companion object {
        /**
         * showImage is worked out from the list rather than read from the source: an empty
         * data_image_list gives false, so callers can hide the section.
         */
        fun parseCarMedia(carDetailShow: CarDetailShow): CarMedia {
            return carDetailShow.run {
                CarMedia(
                    showImage = data_image_list.isNotEmpty(),
                    imageList = data_image_list
                )
            }
        }

        fun parseCarMedia(carDetailShow: GroupBuyingCarDetail): CarMedia {
            return carDetailShow.run {
                CarMedia(
                    showImage = data_image_list.isNotEmpty(),
                    imageList = data_image_list
                )
            }
        }
    }
}
