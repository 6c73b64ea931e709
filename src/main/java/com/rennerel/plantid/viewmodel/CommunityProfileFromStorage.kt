/*
 * Fills in profile image URLs for the community items picked by a tag: followers, following, a
 * post's subcomments, a notification's post author, or notifications. Each entry's user id is
 * first looked up in a cache of CommunityUserProfileUrls. On a miss, the URL is fetched once
 * through communityInterface, added to the cache, and written to every entry that shares that id.
 * Some branches then replace or republish the data so observers see the new URLs.
 */
package com.rennerel.plantid.viewmodel

import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.dataclass.community.CommunityUserProfileUrls

/**
 * The lists and commentPost that get updated belong to cmSearchScreen, while the unqualified
 * userProfileList and commentPostResult belong to the receiver. A tag that matches no branch does
 * nothing.
 */
internal suspend fun CommunityViewModel.loadProfilesFromStorage(
    tag: String,
    cmSearchScreen: CommunityViewModel
) {
    // Any exception, including a failed fetch or a null commentPost hitting !!, ends the whole
    // pass silently, and entries already updated keep their new URLs.
    try {
        when (tag) {
            "My Followers", "User Profile Followers" -> {
                if(cmSearchScreen.followersList.isEmpty()) return
                // Example with an empty cache and followers [A, B, A]: index 0 misses and fetches
                // A, then sets both A entries. Index 1 fetches B. Index 2 hits the cache entry A
                // added at index 0, so each uncached id is fetched only once per call.
                cmSearchScreen.followersList.forEachIndexed { index, it ->
                    val foundProfile = userProfileList.find { profile -> profile.id== it.followers_userid }

                    if(foundProfile != null) {
                        cmSearchScreen.followersList[index].followers_userImage_url = foundProfile.profileUrl
                    }else{
                        // This suspends until storage answers, so entries are filled one at a time
                        // in list order.
                        val userProfile = communityInterface.getUserProfileFromStorage(it.followers_userid)
                        userProfileList.add(CommunityUserProfileUrls(
                            it.followers_userid,
                            userProfile
                        ))
                        // Writing the URL to every matching entry now means later duplicates can
                        // also be served from the cache.
                        for(item in cmSearchScreen.followersList){
                            if(item.followers_userid==it.followers_userid){
                                item.followers_userImage_url = userProfile
                            }
                        }
                    }

                    // Re-insert the items so observers pick up the new image urls
                    if(index==cmSearchScreen.followersList.lastIndex){
                        // The contents are copied before clear(), because after clear() the items
                        // would be gone and could not be added back.
                        val list = cmSearchScreen.followersList.toList()
                        cmSearchScreen.followersList.clear()
                        cmSearchScreen.followersList.addAll(list)
                    }

                }
            }
            "My Following", "User Profile Following" -> {
                if(cmSearchScreen.followingList.isEmpty()) return
                // Same cache-then-fetch pass as the followers branch, but keyed on
                // following_userid.
                cmSearchScreen.followingList.forEachIndexed { index, it ->
                    val foundProfile = userProfileList.find { profile -> profile.id == it.following_userid }

                    if(foundProfile != null) {
                        cmSearchScreen.followingList[index].following_userImage_url = foundProfile.profileUrl
                    }else{

                        val userProfile = communityInterface.getUserProfileFromStorage(it.following_userid)
                        userProfileList.add(CommunityUserProfileUrls(
                            it.following_userid,
                            userProfile
                        ))
                        for(item in cmSearchScreen.followingList){
                            if(item.following_userid==it.following_userid){
                                item.following_userImage_url = userProfile
                            }
                        }
                    }

                    // Re-insert the items so observers pick up the new image urls
                    if(index==cmSearchScreen.followingList.lastIndex){
                        val list = cmSearchScreen.followingList.toList()
                        cmSearchScreen.followingList.clear()
                        cmSearchScreen.followingList.addAll(list)
                    }
                }
            }
            "Comment" -> {
                // If commentPost.value is null, !! throws and the catch swallows it, so no
                // subcomment gets a URL.
                if(cmSearchScreen.commentPost.value!!.subcomment.isEmpty()) return
                cmSearchScreen.commentPost.value!!.subcomment.forEachIndexed { index, item ->
                    val foundProfile = cmSearchScreen.userProfileList.firstOrNull { it.id == item.sc_sender_uid }
                    if(foundProfile != null){
                        cmSearchScreen.commentPost.value!!.subcomment[index].sc_sender_profileUrl = foundProfile.profileUrl
                    }else{
                        val userProfile = communityInterface.getUserProfileFromStorage (item.sc_sender_uid)

                        for(i in cmSearchScreen.commentPost.value!!.subcomment){
                            if(i.sc_sender_uid==item.sc_sender_uid){
                                i.sc_sender_profileUrl = userProfile
                            }
                        }
                        userProfileList.add(CommunityUserProfileUrls(
                            item.sc_sender_uid,
                            userProfile
                        ))
                    }
                }

                // Runs only after every subcomment is handled, so observers of commentPostResult
                // get the post with all URLs filled in.
                commentPostResult.value = cmSearchScreen.commentPost.value
            }
            "CommentFromNotification" -> {
                // Only the post author's image is handled here; subcomments are left untouched.
                val foundProfile = cmSearchScreen.userProfileList.find { it.id == cmSearchScreen.commentPost.value!!.post_userId }
                if(foundProfile != null){
                    cmSearchScreen.commentPost.value!!.post_userImage_url = foundProfile.profileUrl
                }else{
                    val userProfile = communityInterface.getUserProfileFromStorage (cmSearchScreen.commentPost.value!!.post_userId)
                    cmSearchScreen.commentPost.value!!.post_userImage_url = userProfile
                    userProfileList.add(CommunityUserProfileUrls(
                        cmSearchScreen.commentPost.value!!.post_userId,
                        userProfile
                    ))

                    // Swap in an empty post and back to force observers to refresh
                    val value = cmSearchScreen.commentPost.value!!
                    // Setting a different value and then the original again produces two changes,
                    // so observers refresh even though the same object comes back. This swap
                    // happens only on a cache miss, not when the URL came from the cache.
                    cmSearchScreen.commentPost.value = CommunityPost()
                    cmSearchScreen.commentPost.value = value

                }
            }
            "Notification" -> {
                // Unlike the followers and following branches, this branch does not re-insert the
                // list after filling the URLs.
                if(cmSearchScreen.notificationList.isEmpty()) return
                cmSearchScreen.notificationList.forEachIndexed { index, it ->
                    val foundProfile = userProfileList.find { profile -> profile.id== it.sender_id }

                    if(foundProfile != null) {
                        cmSearchScreen.notificationList[index].sender_imageURL = foundProfile.profileUrl
                    }else{
                        val userProfile = communityInterface.getUserProfileFromStorage (it.sender_id)
                        userProfileList.add(CommunityUserProfileUrls(
                            it.sender_id,
                            userProfile
                        ))

                        for(item in cmSearchScreen.notificationList){
                            if(item.sender_id==it.sender_id){
                                item.sender_imageURL = userProfile
                            }
                        }

                    }
                }
            }
        }

    } catch (e: Exception) {
        // Failures while loading profile images are ignored
    }
}
