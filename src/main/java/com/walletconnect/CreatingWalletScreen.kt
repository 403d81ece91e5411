/*
 * Shows the wallet-creation progress screen: a looping Lottie animation, a title with one
 * highlighted phrase, and three tip strings typed out one character at a time, after which a
 * callback opens CreateSuccessActivity. The bundle supplies the wallet name, password and type,
 * and each has a fallback when missing. Inside the content, a single piece of state, animationTip,
 * links the typing coroutine to the Canvas. The coroutine writes the typed prefix plus the tip's
 * index digit, and the Canvas reads that digit back to decide which finished tips to draw and
 * where the partial tip and its cursor go.
 */
package com.walletconnect

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.dallavan.wallet.R
import com.dallavan.wallet.module.wallet.walletmanage.CreateSuccessActivity
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import kotlinx.coroutines.delay

/**
 * 创建钱包动画页面
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter", "NotConstructor")
@Composable
fun CreatingWalletScreen(bundle: Bundle? = null) {
    val context = LocalContext.current
    // Without a bundle or key, a default multi-wallet name from StoredKeyUtil is used, and type
    // falls back to "create".
    val walletName = bundle?.getString("walletName")
        ?: StoredKeyUtil.createDefaultMultiWalletName()
    val pwd = bundle?.getString("pwd") ?: ""
    val type = bundle?.getString("type") ?: "create"
    AppTheme {
        // The third launcher argument is computed when onFinish runs, not at composition, so it
        // reflects the wallet count at the end of the animation.
        CreatingWalletContent(
            onFinish = {
                CreateSuccessActivity.LAUNCHER.start(
                    context,
                    false,
                    StoredKeyUtil.getMultiWalletsCount() <= 0,
                    walletName,
                    pwd,
                    type
                )
            }
        )
    }
}

/**
 * Hosts the animation and typing effect and calls onFinish once, after the last tip has been fully
 * typed.
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter", "NotConstructor")
@Composable
fun CreatingWalletContent(
    onFinish: () -> Unit
) {
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    // Tip wrap width in pixels: screen width minus the 20dp start and end padding. For example,
    // 360dp at density 2 gives 720 − 80 = 640 px.
    val maxWidth =
        ((with(density) { configuration.screenWidthDp.dp.toPx() }) - (with(density) { 40.dp.toPx() })).toInt()
    var animationTip by remember {
        mutableStateOf("")
    }

    val oldColor = MaterialTheme.colors.accentColor
    val newColor = MaterialTheme.colors.cursorBlinkColor
    // This is a plain local var, not remembered state, and the typing coroutine flips it between
    // the two theme colors on every character.
    var cursorColor = oldColor

    Scaffold(content = {
        Column(
            Modifier.padding(start = 20.dp, top = 100.dp, end = 20.dp),  // 内边距100dp
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.creating_wallet))
            // Int.MAX_VALUE iterations keeps the animation looping for as long as the screen is
            // shown.
            LottieAnimation(
                composition,
                Modifier
                    .fillMaxWidth()
                    .height(280.dp),
                iterations = Int.MAX_VALUE
            )

            val replaceStr = stringResource(id = R.string.create_wallet_loading_replace)
            val totalStr = stringResource(id = R.string.create_wallet_loading_title)
            // Only the first occurrence of replaceStr gets the accent color. For example,
            // "Creating wallet" with "wallet" gives startIndex 9, so "Creating " is primary,
            // "wallet" is accent and the remaining "" is primary. If the phrase is absent, the
            // whole title is primary.
            val annotatedString = buildAnnotatedString {
                val startIndex =
                    totalStr.indexOf(replaceStr)
                if (startIndex != -1) {
                    withStyle(SpanStyle(color = MaterialTheme.colors.primaryTextColor)) {
                        append(totalStr.substring(0, startIndex))
                    }

                    withStyle(SpanStyle(color = MaterialTheme.colors.accentColor)) {
                        append(totalStr.substring(startIndex, startIndex + replaceStr.length))
                    }

                    withStyle(SpanStyle(color = MaterialTheme.colors.primaryTextColor)) {
                        append(totalStr.substring(startIndex + replaceStr.length))
                    }

                } else {
                    withStyle(SpanStyle(color = MaterialTheme.colors.primaryTextColor)) {
                        append(totalStr)
                    }
                }
                pushStringAnnotation("tag", "creating")
                pop()
            }

            Text(text = annotatedString, fontSize = 24.sp, fontWeight = FontWeight.W600)


            val elementsToAnimate = arrayOf(
                stringResource(id = R.string.create_wallet_loading_tips_one),
                stringResource(id = R.string.create_wallet_loading_tips_two),
                stringResource(id = R.string.create_wallet_loading_tips_three),
            )

            val contentColor = MaterialTheme.colors.primaryTextColor
            val textMeasurer = rememberTextMeasurer()

            // The three tips are measured at full width on each composition, and these layouts are
            // reused to draw the tips that are already finished. The code assumes exactly three
            // tip strings.
            val eleORg = elementsToAnimate[0]
            val eleTwo = elementsToAnimate[1]
            val eleThree = elementsToAnimate[2]
            val measureOrgText = measureTipText(eleORg, textMeasurer,
                contentColor, maxWidth)
            val measureTwoText = measureTipText(eleTwo, textMeasurer,
                contentColor, maxWidth)
            val measureThreeText = measureTipText(eleThree, textMeasurer,
                contentColor, maxWidth)

            val elementsList: List<String> = listOf(*elementsToAnimate)
            val measureList = listOf(
                measureOrgText,
                measureTwoText,
                measureThreeText
            )
            // The constant key starts the effect once when it enters composition, and
            // recompositions caused by animationTip do not restart it.
            LaunchedEffect(key1 = "create_words") {
                // Each step stores the first index+1 characters plus the tip's index as one digit.
                // For tip 1 "Abc", this gives "A1", "Ab1", "Abc1". A single digit is enough
                // because there are only three tips.
                elementsList.forEachIndexed { idx, value ->
                    value.indices.forEach { index ->
                        // 末位数字记录当前提示的序号
                        animationTip = value.substring(0, index + 1) + "$idx"

                        cursorColor = if (cursorColor == oldColor) newColor else oldColor
                        // The delay per character depends on the device language, so the full
                        // typing time grows with the total tip length.
                        delay(getTypingDelayMillis())
                    }
                }
                // After the loops, animationTip is the whole last tip plus its digit, so its
                // length is the last tip's length + 1 and onFinish fires.
                if (animationTip
                        .length == elementsList[elementsList.size - 1].length + 1
                ) {
                    onFinish()
                }
            }

            LogUtil.d("CreatingWalletScreen", "animationTip = $animationTip")

            Canvas(modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = 15.dp
                )) {

                // The trailing digit is the tip now being typed; it is -1 before the first
                // character arrives.
                val targetIdx =
                    if (animationTip.isNotEmpty()) Integer.parseInt(
                        animationTip.last().toString()
                    ) else -1
                var contentStart = 0f
                // Tips before targetIdx are complete and are stacked from the cached layouts.
                // buildSum holds their cumulative height, and the next start is 15dp plus that
                // sum, so the 15dp is not accumulated. With heights 40 and 40 px, tip 0 is at 0,
                // tip 1 at 15dp+40, and the loop leaves contentStart at 15dp+80.
                if (targetIdx > 0) {
                    //开始绘制文字
                    contentStart = 0f
                    var buildSum = 0
                    for (idx in 0 until targetIdx) {
                        //遍历数组
                        val textLayoutResult = measureList[idx]
                        val height = (buildSum + textLayoutResult.size.height)
                        buildSum = height
                        drawText(textLayoutResult, topLeft = Offset(0f, contentStart))
                        contentStart = (15.dp.toPx() + height)
                    }
                }

                if (animationTip.isNotEmpty()) {
                    // Dropping the trailing index digit leaves only the visible typed text.
                    val targetStr =
                        animationTip.substring(
                            0,
                            animationTip.length - 1
                        )
                    // The partial tip is re-measured on every draw, with a width 1dp narrower than
                    // the cached full-tip layouts.
                    val contentLayout =
                        measureTipText(
                            tip = targetStr,
                            textMeasurer = textMeasurer,
                            contentColor = contentColor,
                            maxWidth = (maxWidth - 1.dp.toPx()).toInt(),
                        )

                    // For the last tip, this adds the 15dp gap that the loop above omits after the
                    // previous tip. Continuing the example, it starts at 30dp+80 px, which is 15dp
                    // below tip 1's bottom.
                    if (targetIdx == elementsList.size - 1) {
                        contentStart += 15.dp.toPx()
                    }

                    drawText(
                        contentLayout,
                        topLeft = Offset(0f, contentStart)
                    )
                    // The cursor sits at the right end of the last wrapped line, spanning that
                    // line's top to bottom, shifted down by contentStart.
                    val lastLineIdx = contentLayout.lineCount - 1
                    val width = contentLayout.getLineRight(lastLineIdx)
                    val height = contentLayout.getLineTop(lastLineIdx)
                    val contentEnd = contentLayout.getLineBottom(lastLineIdx)
                    LogUtil.d(
                        "CreatingWalletScreen",
                        "lineCount = ${contentLayout.lineCount},lineEnd = $width"
                    )

                    drawLine(
                        cursorColor,
                        start = Offset(x = width, y = height + contentStart),
                        end = Offset(x = width, y = contentEnd + contentStart),
                        strokeWidth = 1.dp.toPx(),
                    )
                }
            }
        }
    })
}

/**
 * Lays out a tip at 14sp in the given color, wrapping at maxWidth pixels, and the result is used
 * both for drawing and for cursor placement.
 */
private fun measureTipText(
    tip: String,
    textMeasurer: TextMeasurer,
    contentColor: Color,
    maxWidth: Int
): TextLayoutResult {
    return textMeasurer.measure(
        text = tip,
        style = TextStyle(
            color = contentColor,
            fontSize = 14.sp
        ),
        constraints = Constraints(maxWidth = maxWidth)
    )
}

/**
 * Each character takes 80 ms when the language is Chinese or Japanese, and 20 ms otherwise.
 */
private fun getTypingDelayMillis(): Long {
    return if (!LanguageUtil.isChinese() && !LanguageUtil.isJapanese()) 20L else 80L
}
