/*
 * Derives display data for group-buying entries. From the start and end dates it works out whether
 * an entry has not started, is running or has ended, and how many days remain. It also maps the
 * review status to a label and a color and builds a styled price text. All date math compares
 * whole-day counts since the epoch against todaySpan, which is fixed when the object loads and
 * only moves when updateToday runs. The date methods are synchronized on the object because they
 * share one SimpleDateFormat.
 */
package com.melrinix.marketing.ui.gruop

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.melrinix.marketing.ui.gruop.adapter.GroupBuying
import com.mx.draberex.ext.color
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

const val KEY_GROUP_BUYING_TYPE = "type"

object GroupBuyingDateHelper {
  /**
   * Shared by every date method; SimpleDateFormat keeps mutable state, hence the synchronized
   * callers.
   */
  private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
  var todaySpan = refreshTodaySpan()
    private set

  /**
   * Formatting now and parsing it back drops the time of day, so any moment of one calendar day
   * yields the same day count.
   */
  private fun refreshTodaySpan(): Long {
    val now = Calendar.getInstance(Locale.CHINA).time
    return TimeUtils.getTimeSpan(
      dateFormat.parse(dateFormat.format(now)),
      Date(0L),
      TimeConstants.DAY
    )
  }

  // 更新今天的日期
  @Synchronized
  fun updateToday() {
    // Without this call todaySpan keeps the day the object was first loaded, so statuses and
    // remaining days go stale after midnight.
    todaySpan = refreshTodaySpan()
  }

  @Synchronized
  fun getCompanion(item: GroupBuying): GroupBuyingCompanion? {
    return try {
      val startSpan = TimeUtils.getTimeSpan(
        dateFormat.parse(item.data_start_time),
        Date(0L),
        TimeConstants.DAY
      )
      val endSpan = TimeUtils.getTimeSpan(
        dateFormat.parse(item.data_end_time),
        Date(0L),
        TimeConstants.DAY
      )
      // 通过时间范围，确定团购的状态
      val (dateStatus, remainingDay) = when {
        //团购尚未开始
        todaySpan < startSpan -> {
          // Counts the days until the entry opens: with today 100 and start 102 the result is
          // PREPARE with 2.
          GroupBuyingStatus.PREPARE to (startSpan - todaySpan).toInt()
        }
        //活动进行中
        todaySpan <= endSpan -> {
          // The end day still counts as a day left: with start 95, end 100 and today 100 the
          // result is STARTING with 1, and today 101 falls through to ENDING.
          GroupBuyingStatus.STARTING to (endSpan + 1 - todaySpan).toInt()
        }
        //活动结束
        else -> {
          GroupBuyingStatus.ENDING to 0
        }
      }
      // 第一项是状态描述，第二项是状态颜色
      val (authStatusStr, authStatusColor) = when (item.data_status) {
        "WAITING_AUDIT" -> "待审核" to "#FF9D0A".color()
        "ACTIVE" -> "审核通过" to "#999999".color()
        "AUDIT_REJECTED" -> "审核失败" to "#818181".color()
        else -> "" to "#818181".color()
      }
      // Only the exact string "1" hides the price; any other value shows it.
      val isHidePrice = item.data_is_price_hide == "1"
      GroupBuyingCompanion(
        authStatusStr,
        authStatusColor,
        isHidePrice,
        getGroupBuyingPrice(
          item.data_price,
          isHidePrice,
          item.data_price_prefix,
          item.data_price_postfix
        ),
        dateStatus,
        remainingDay
      )
    } catch (e: Exception) {
      // If parsing or anything else above throws, the result is null instead of a companion, so
      // callers must handle a missing companion.
      null
    }
  }

  /**
   * Applies the same rules as getCompanion to the detail model, so keep both in step when changing
   * either.
   */
  @Synchronized
  fun getCompanionForDetail(item: GroupBuyingCarDetail): GroupBuyingCompanion? {
    return try {
      val startSpan = TimeUtils.getTimeSpan(
        dateFormat.parse(item.data_start_time),
        Date(0L),
        TimeConstants.DAY
      )
      val endSpan = TimeUtils.getTimeSpan(
        dateFormat.parse(item.data_end_time),
        Date(0L),
        TimeConstants.DAY
      )
      // 通过时间范围，确定团购的状态
      val (dateStatus, remainingDay) = when {
        //团购尚未开始
        todaySpan < startSpan -> {
          GroupBuyingStatus.PREPARE to (startSpan - todaySpan).toInt()
        }
        //活动进行中
        todaySpan <= endSpan -> {
          GroupBuyingStatus.STARTING to (endSpan + 1 - todaySpan).toInt()
        }
        //活动结束
        else -> {
          GroupBuyingStatus.ENDING to 0
        }
      }
      // 第一项是状态描述，第二项是状态颜色
      val (authStatusStr, authStatusColor) = when (item.data_status) {
        "WAITING_AUDIT" -> "待审核" to "#FF9D0A".color()
        "ACTIVE" -> "审核通过" to "#999999".color()
        "AUDIT_REJECTED" -> "审核失败" to "#818181".color()
        else -> "" to "#818181".color()
      }
      val isHidePrice = item.data_is_price_hide == "1"
      GroupBuyingCompanion(
        authStatusStr,
        authStatusColor,
        isHidePrice,
        getGroupBuyingPrice(
          item.data_price,
          isHidePrice,
          item.data_price_prefix,
          item.data_price_postfix
        ),
        dateStatus,
        remainingDay
      )
    } catch (e: Exception) {
      null
    }
  }

  fun getGroupBuyingPrice(
    price: String?,
    hidePrice: Boolean = false,
    prefix: String = "\uffe5",
    suffix: String = "\u4e07",
    priceSize: Int = 17,
    otherSize: Int = 12
  ): CharSequence {
    // A missing or empty price, or "0.00", shows the ??.?? placeholder even when hidePrice is
    // false.
    return if (price.isNullOrEmpty() || price == "0.00")
      SpanUtils()
        .append(prefix)
        .setFontSize(otherSize, true)
        .append("??.??")
        .setFontSize(priceSize, true)
        .append(suffix)
        .setFontSize(otherSize, true)
        .create()
    else {
      val hidePriceText = if (hidePrice) {
        // Hiding keeps the integer part, so "12.34" becomes "12.??" and "12" becomes "12.??". A
        // value with more than one dot keeps all of it before ".??".
        val s = price.split(".")
        if (s.size == 2) {
          "${s[0]}.??"
        } else {
          "$price.??"
        }
      } else {
        price
      }
      // The prefix and suffix use otherSize and the price uses priceSize; the true flag makes
      // SpanUtils read the sizes as dp.
      SpanUtils()
        .append(prefix)
        .setFontSize(otherSize, true)
        .append(hidePriceText)
        .setFontSize(priceSize, true)
        .append(suffix)
        .setFontSize(otherSize, true)
        .create()
    }
  }

  fun addGroupBuyingCompanion(list: List<GroupBuying>) = list.apply {
    for (groupBuying in this) {
      // Mutates each item in place and returns the same list, with null companions where parsing
      // failed.
      groupBuying.companion = GroupBuyingDateHelper.getCompanion(groupBuying)
    }
  }

}
