/*
 * Holds the app's palette as top-level, immutable Compose Color values, each built from a 32-bit
 * hex literal laid out as alpha, red, green, blue. Most names repeat the hex digits of their own
 * literal, so changing a value without renaming the constant leaves a misleading name.
 */
package com.rennerel.plantid.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Same ARGB value as C_5CB734 on the next line, and Color equality compares that value, so the two
 * compare equal.
 */
val C_ThemeColor = Color(0xFF5CB734)
val C_5CB734 = Color(0xFF5CB734)
val C_99E166 = Color(0xFF99E166)
val C_60BF36 = Color(0xFF60BF36)
val C_7EE153 = Color(0xFF7EE153)
val C_1D1D1D = Color(0xFF1D1D1D)
val C_C4C4C4 = Color(0xFFC4C4C4)
val C_7C7C7C = Color(0xFF7C7C7C)
val C_FC6969 = Color(0xFFFC6969)
val C_F20D0D = Color(0xFFF20D0D)
val C_444444 = Color(0xFF444444)
val C_5A5A5A = Color(0xFF5A5A5A)
val C_F6F6F6 = Color(0xFFF6F6F6)
val C_2A2A2A = Color(0xFF2A2A2A)
val C_2B2A2A = Color(0xFF2B2A2A)
val C_F1F1F1 = Color(0xFFF1F1F1)
val C_DADADA = Color(0xFFDADADA)
val C_FF0527 = Color(0xFFFF0527)
val C_9C9C9C = Color(0xFF9C9C9C)
val C_407F24 = Color(0xFF407F24)
val C_DAF2CF = Color(0xFFDAF2CF)
val C_207B24 = Color(0xFF207B24)
val C_EEEEEF = Color(0xFFEEEEEF)
/**
 * The leading 0x33 is alpha, 51 of 255, so this is black at about 20% opacity.
 */
val C_33000000 = Color(0x33000000)
val C_F1F6EF = Color(0xFFF1F6EF)
val C_2BBC4F = Color(0xFF2BBC4F)
val C_EB564E = Color(0xFFEB564E)
val C_F3F3F3 = Color(0xFFF3F3F3)
val C_818186 = Color(0xFF818186)
/**
 * The alpha byte 0x4D is 77 of 255, about 30% opacity, over the RGB color 3C3C43.
 */
val C_4D3C3C43 = Color(0x4D3C3C43)

val C_D6EDCC = Color(0xFFD6EDCC)

val C_F3FBEF = Color(0xFFF3FBEF)
val C_ECFDF5 = Color(0xFFECFDF5)
val C_AFAFAF = Color(0xFFAFAFAF)
val C_FAFAFA = Color(0xFFFAFAFA)
val C_FCFCFC = Color(0xFFFCFCFC)
val C_FF4848 = Color(0xFFFF4848)
val C_1E0804 = Color(0xFF1E0804)
val C_EBF6E6 = Color(0xFFEBF6E6)
val C_DB2424 = Color(0xFFDB2424)
val C_8DDA55 = Color(0xFF8DDA55)
val C_54B32A = Color(0xFF54B32A)
val C_454545 = Color(0xFF454545)
val C_EAA36A = Color(0xFFEAA36A)
val C_3E3E3E = Color(0xFF3E3E3E)
val C_424242 = Color(0xFF424242)
val C_B2B2B2 = Color(0xFFB2B2B2)
val C_D0342C = Color(0xFFD0342C)
val C_F9F9F9 = Color(0xFFF9F9F9)
val C_EEEEEE = Color(0xFFEEEEEE)
val C_818181 = Color(0xFF818181)
val C_3C3C3C = Color(0xFF3C3C3C)
val C_006BFF = Color(0xFF006BFF)
val C_FF2A00 = Color(0xFFFF2A00)
val C_D8D8D8 = Color(0xFFD8D8D8)
val C_7E7E7E = Color(0xFF7E7E7E)
val C_3A3A3A = Color(0xFF3A3A3A)
val C_E1E3FB = Color(0xFFE1E3FB)
val C_A2A2A2 = Color(0xFFA2A2A2)
/**
 * Black at alpha 0x4D, about 30%; the next constant uses 0xBF, 191 of 255, about 75%.
 */
val C_4D000000 = Color(0x4D000000)
val C_BF000000 = Color(0xBF000000)
val C_464646 = Color(0xFF464646)
val C_D7D7D7 = Color(0xFFD7D7D7)
val C_F4F3F4 = Color(0xFFF4F3F4)
val C_F45C5C = Color(0xFFF45C5C)
val C_F68A14 = Color(0xFFF68A14)
val C_5C83B7 = Color(0xFF5C83B7)
val C_FFFFFF = Color(0xFFFFFFFF)
/**
 * Refers to the same value as C_FFFFFF, so uses of either stay in step when that literal changes.
 */
val C_white = C_FFFFFF

