/*
 * Shared constants for service base URLs, social app package names, location permissions, the
 * community document name, and in-app purchase codes and product ids.
 */
package com.rennerel.plantid.utils

import android.Manifest

/** Collection (and sub-collection) that mints the ids of new comments. */
const val NODE_COMMUNITY_COMMENTS = "CommunityComments"

class Constants {
    companion object {
        const val PLANT_BASE_URL =
            "https://functions-a.example/"

        const val CHATGPT_URL =
            "https://functions-b.example/"

        const val INSTAGRAM_PACKAGE_NAME = "com.instagram.android"
        const val FACEBOOK_PACKAGE_NAME = "com.facebook.katana"
    }
    object LocationPermissions {
        /**
         * Builds a new array on every call, so no caller can change a shared copy.
         */
        fun array() = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }
    object CommunityCons {
        const val DOCUMENT_NAME = "CommunityData"
    }
    object InApp {
        /**
         * Purchase error codes; only the disconnected-service case is negative.
         */
        const val PURCHASE_ERROR_SERVICE_DISCONNECTED = -1
        const val PURCHASE_ERROR_USER_CANCELLED = 1
        const val PURCHASE_ERROR_ITEM_ALREADY_OWN = 2
        const val PURCHASE_ERROR_DEVELOPER_ERROR = 3
        /**
         * These status values are separate from the error codes above: 1 means success here but
         * means cancelled among the error codes.
         */
        const val BILLING_CLIENT_STATUS_SUCCESS = 1
        const val BILLING_CLIENT_STATUS_FAIL = 0
        /**
         * Product ids for the monthly and yearly plans.
         */
        const val MONTHLY = "com.rennerel.plantid.monthly"
        const val YEARLY = "com.rennerel.plantid.yearly"
    }
}
