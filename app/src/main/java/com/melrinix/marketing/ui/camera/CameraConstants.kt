/*
 * Shared keys and values: location picks whole or outer view, type picks port or city cameras, and
 * the list-path key carries the request path.
 */
package com.melrinix.marketing.ui.camera

/**
 * 实景在线
 */
const val KEY_CAMERA_SEARCH = "key_search"
const val KEY_CAMERA_LOCATION = "key_location"
const val KEY_CAMERA_LIST_PATH = "key_list_path"
const val KEY_CAMERA_TYPE = "key_camera_type"
const val KEY_CAMERA_PORT_ID = "key_port_id"
const val CAMERA_LOCATION_OUTER = "location_outer"
const val CAMERA_LOCATION_WHOLE = "location_whole"
const val CAMERA_TYPE_PORT = "PORT"
const val CAMERA_TYPE_CITY = "CITY"
