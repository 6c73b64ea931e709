/*
 * Builds the collapsible sections and content blocks of the plant pages from response data.
 * ExpandableView keeps its own open or closed flag and uses it to animate both its arrow and its
 * content. ChipView and ScientificView supply content that fits inside such a section, and
 * ScientificView draws each rank through the private TaxonomyRow. Null data shows as empty rather
 * than failing.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rennerel.plantid.R
import com.rennerel.plantid.response.plantDetails.DetailValue
import com.rennerel.plantid.response.plantDetails.Suggestion
import com.rennerel.plantid.ui.theme.C_2A2A2A
import com.rennerel.plantid.ui.theme.C_5C83B7
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.ui.theme.C_F6F6F6
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.clickNoAnim

/**
 * A section of the plant pages: a green title row whose arrow opens and closes the content below.
 */
@Composable
fun ExpandableView(title: String, initiallyExpanded: Boolean = true, content: @Composable () -> Unit) {
    // remember keeps the flag across recompositions, so initiallyExpanded is read only the first
    // time; a later change to that argument does not open or close the section.
    var expanded by remember { mutableStateOf(initiallyExpanded) }
    // The angle eases between 0 and 90 degrees whenever expanded flips, so the arrow turns a
    // quarter turn instead of jumping.
    val arrowAngle by animateFloatAsState(if (expanded) 90f else 0f, label = "")
    Column(modifier = Modifier.fillMaxWidth()) {
        // The whole row toggles the flag, not just the arrow. The click modifier comes before the
        // padding, so the 16dp padding is part of the tap area.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickNoAnim { expanded = !expanded }
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = title, color = C_5CB734, fontSize = 13.sp, fontFamily = Fonts.innerSemiBold)
            // The weighted spacer takes all leftover width, which pushes the arrow to the row's
            // end however long the title is.
            Spacer(modifier = Modifier.weight(1f))
            Icon(
                painter = painterResource(R.drawable.ic_arrow_next), contentDescription = "",
                modifier = Modifier
                    .size(16.dp)
                    .rotate(arrowAngle),
                tint = C_2A2A2A
            )
        }
        // When collapsed, the content leaves the composition once its exit animation ends.
        AnimatedVisibility(visible = expanded) { content() }
    }
}

/**
 * Edible parts or propagation methods as bulleted entries, at most three per line.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ChipView(chipList: List<DetailValue>?) {
    // A null list still lays out the empty FlowRow with its 16dp padding. Five entries come out as
    // a row of three and a row of two, and a row breaks earlier if its entries don't fit the
    // width.
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp, alignment = Alignment.Start),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        maxItemsInEachRow = 3
    ) {
        chipList.orEmpty().forEach {
            Row(modifier = Modifier.wrapContentWidth(), verticalAlignment = Alignment.CenterVertically) {
                // Padding comes before size, so the bullet is drawn 6dp wide and the 4dp gap to
                // the text sits to its right.
                Icon(
                    painter = painterResource(R.drawable.ic_bullet), contentDescription = "",
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .size(6.dp),
                    tint = C_5CB734
                )
                Text(text = it.value, fontSize = 14.sp, lineHeight = 16.sp, color = C_5C83B7, fontFamily = Fonts.innerRegular)
            }
        }
    }
}

/**
 * The plant's taxonomy, kingdom to genus; a missing rank shows empty.
 */
@Composable
fun ScientificView(plant: Suggestion) {
    val taxonomy = plant.plant_details.taxonomy
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp)) {
        TaxonomyRow("Kingdom: ", taxonomy.kingdom, false)
        TaxonomyRow("Phylum: ", taxonomy.phylum, false)
        TaxonomyRow("Class: ", taxonomy.classstr, false)
        // The lower ranks sit on a grey band.
        TaxonomyRow("Order: ", taxonomy.order, true)
        TaxonomyRow("Family: ", taxonomy.family, true)
        TaxonomyRow("Genus: ", taxonomy.genus, true)
    }
}

/**
 * One label-and-value line. The background is set before the padding, so the grey band covers the
 * padding too and spans the full width.
 */
@Composable
private fun TaxonomyRow(rank: String, name: String?, shaded: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (shaded) C_F6F6F6 else Color.Transparent)
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Text(text = rank, color = C_2A2A2A, fontSize = 14.sp, lineHeight = 16.sp, fontFamily = Fonts.innerSemiBold)
        Text(text = name.orEmpty(), color = C_2A2A2A, fontSize = 14.sp, lineHeight = 16.sp, fontFamily = Fonts.innerRegular)
    }
}
