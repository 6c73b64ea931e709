/*
 * A rating-request card with no state of its own: a filled button calls yes and a text button
 * calls no, and the caller decides what each does, including closing the card. A heart image
 * loaded through Coil, a thank-you title, a request line and the two buttons are stacked in a
 * centred column on a light rounded background.
 */
package com.rennerel.plantid.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.rennerel.plantid.R
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_F3F3F3
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.noElevation

@Composable
fun AddReminderRatingDialog(yes:()->Unit,no:()->Unit) {
    // The background is applied before the padding, so the rounded fill also covers the 35dp side
    // insets. Vertical padding is zero, so the 20dp spacers at the top and bottom provide the
    // vertical margins.
    Column(modifier = Modifier
        .fillMaxWidth()
        .background(C_F3F3F3, shape = RoundedCornerShape(18.dp))
        .padding(horizontal = 35.dp, vertical = 0.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center) {

        Spacer(modifier = Modifier.height(20.dp))
        // The context is read during composition because ImageRequest.Builder needs a Context to
        // resolve the drawable.
        val context= LocalContext.current
        // The drawable id goes through a Coil ImageRequest rather than painterResource, so
        // ic_image is shown until the request resolves. Crop fills the 90dp square and trims the
        // edges if the aspect ratios differ.
        Image(
            painter = rememberAsyncImagePainter(
                ImageRequest.Builder(context)
                    .data(data = R.drawable.rate_heart_imoji)
                    .placeholder(R.drawable.ic_image)
                    .build(),
                contentScale = ContentScale.Crop
            ), contentDescription = "", modifier = Modifier.size(90.dp)
        )
        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = "Thank you for using our app!",
            color = C_2A2A2A,
            fontSize = 20.sp,
            fontFamily = Fonts.innerSemiBold,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(5.dp))
        Text(
            text = "Kindly consider leaving us a 5\u2b50\ufe0f review. It motivates us \ud83d\ude0a",
            color = C_2A2A2A,
            fontSize = 17.sp,
            fontFamily = Fonts.innerMedium,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(15.dp))
        // Each tap calls yes once. No enabled flag is passed, so the button stays enabled and the
        // disabled colours take effect only if enabled is later set to false.
        Button(
            onClick = {yes()}, modifier = Modifier
                .fillMaxWidth(), elevation = ButtonDefaults.noElevation(),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = C_5CB734,
                contentColor = Color.White,
                disabledBackgroundColor = C_5CB734,
                disabledContentColor = C_5CB734
            )
        ) {
            // There are three spans with the same 16sp regular font, and only the middle one is
            // underlined. Word spacing comes from the spaces inside the literals, so trimming them
            // runs the words together. The spans set no colour, so the outer Color.White applies
            // to all of them.
            Text(buildAnnotatedString {
                withStyle(style = SpanStyle(fontSize = 16.sp, fontFamily = Fonts.innerRegular)){
                    append("  Yes,I  ")
                }
                withStyle(
                    style = SpanStyle(
                        fontSize = 16.sp,
                        fontFamily = Fonts.innerRegular,
                        textDecoration = TextDecoration.Underline
                    )
                ) {
                    append("will")
                }
                withStyle(
                    style = SpanStyle(
                        fontSize = 16.sp,
                        fontFamily = Fonts.innerRegular,
                    )
                ) {
                    append("  happily")
                }
            }, color = Color.White)
        }
        Spacer(modifier = Modifier.height(10.dp))
        // This uses the same noElevation helper as the button above so that both sit flat. Its
        // label sets its own colour, which overrides the TextButton's default content colour.
        TextButton(
            onClick = {no()}, modifier = Modifier
                .fillMaxWidth(), elevation = ButtonDefaults.noElevation(),
            shape = RoundedCornerShape(10.dp)
        ) {
            Text(text = "No,I will write a review liter", fontSize = 18.sp,
                fontFamily = Fonts.innerRegular, color = C_2A2A2A)
        }
        Spacer(modifier = Modifier.height(20.dp))
    }

}
