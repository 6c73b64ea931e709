package com.rennerel.plantid.utils

// Progress of a plant health check: START while it runs, then HEALTHY, UNHEALTHY or FAIL; NONE when idle.
enum class ResponseFlag { NONE, START, HEALTHY, UNHEALTHY, FAIL }
