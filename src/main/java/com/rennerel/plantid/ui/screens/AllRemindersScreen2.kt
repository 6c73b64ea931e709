package com.rennerel.plantid.ui.screens
