/*
 * Shows a reminder category picker: a 56dp header with a back icon and a centred "Reminders"
 * title, then one tappable card for each of five fixed categories. Tapping a card writes that
 * category's label into the previous back stack entry's saved state under "reminder_category" and
 * then navigates back, so the screen that opened this one can read the choice. The back icon only
 * navigates.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_33000000
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim
import com.rennerel.plantid.utils.navBack
import com.rennerel.plantid.viewmodel.PlantViewModel

@Composable
fun RemindersCatScreen(navController: NavHostController, plantViewModel: PlantViewModel){
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .systemBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Remembered across recompositions and set to false on the first tap, so any later tap
            // on the icon is passed enabled = false and does not call navBack a second time.
            var backButtonEnable by remember { mutableStateOf(true) }
            Icon(
                painter = painterResource(R.drawable.ic_back),
                contentDescription = "",
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .size(25.dp)
                    .clickNoAnim(
                        enabled = backButtonEnable,
                        onClick = {
                            backButtonEnable = false
                            navBack(navController)
                        }
                    )
                    .align(Alignment.CenterStart),
                tint = Color.Black
            )

            Text(
                text = "Reminders",
                modifier = Modifier
                    .align(Alignment.Center),
                color = Color.Black,
                fontSize = 17.sp,
                fontFamily = Fonts.innerSemiBold
            )
        }
        // Each pair holds a drawable resource id and a label. List order is the on-screen order,
        // top to bottom. The label is both the displayed text and the value handed back, so
        // "MyTask" is shown and returned exactly as written, without a space.
        val remindersList = listOf(
            R.drawable.ic_watering to "Watering",
            R.drawable.ic_misting to "Misting",
            R.drawable.ic_fertilising to "Fertilising",
            R.drawable.ic_rotating to "Rotating",
            R.drawable.ic_my_task to "MyTask"
        )
        // Each pair becomes one ReminderSubView card, and its click handler captures that pair.
        remindersList.forEach { list ->
            ReminderSubView(list) {
                // Hand the chosen category back to the previous screen
                navController.previousBackStackEntry?.savedStateHandle?.set(
                    "reminder_category", list.second
                )
                // The value is written before navigating because, once the current entry is
                // popped, previousBackStackEntry would no longer point at the screen being
                // returned to. If there is no previous entry, the safe calls skip the write and
                // navBack still runs.
                navBack(navController)
            }
        }
    }
}

@Composable
fun ReminderSubView(res: Pair<Int, String>, onClick: () -> Unit) {
    // Modifier order matters here. The first padding lies outside the shadow, background and click
    // area, leaving 10dp above each card and 17dp at the sides. The height then makes the card
    // itself 55dp tall, and the last padding insets the icon and text 17dp inside the white card.
    Row(
        modifier = Modifier
            .padding(start = 17.dp, top = 10.dp, end = 17.dp)
            .fillMaxWidth()
            .height(55.dp)
            .shadow(
                elevation = 30.dp,
                shape = RoundedCornerShape(9.dp),
                spotColor = C_33000000
            )
            .background(Color.White, RoundedCornerShape(9.dp))
            .clickNoAnim { onClick() }
            .padding(horizontal = 17.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(res.first),
            contentDescription = "",
            modifier = Modifier
                .size(26.dp),
            tint = C_2A2A2A
        )
        // Puts a 16dp gap between the 26dp icon and the label.
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = res.second, color = C_2A2A2A, fontSize = 16.sp,
            fontFamily = Fonts.innerMedium
        )
    }
}
