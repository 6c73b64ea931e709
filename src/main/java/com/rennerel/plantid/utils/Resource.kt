package com.rennerel.plantid.utils

// State of a load: Loading while it runs, then Success with its result or Failure with what went wrong.
sealed class Resource<out T> {
    data class Success<out T>(val result: T) : Resource<T>()
    data class Failure(val exception: Exception) : Resource<Nothing>()
    object Loading : Resource<Nothing>()
}
