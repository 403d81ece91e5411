/*
 * Builds a swap help screen in Compose. The no-argument entry point takes its back action from the
 * hosting activity and passes it to the overload, which wraps a Scaffold with a titled top bar
 * around the body supplied by SwapQuestionContent. QuestionItem renders one collapsible question
 * card. Its expanded flag is kept in remembered state, so each card toggles on its own. Tapping
 * the arrow flips that flag, which both rotates the arrow and decides whether the answer text is
 * composed.
 */
package com.walletconnect

import android.app.Activity
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A numbered question whose answer is shown or hidden by tapping the arrow icon.
 */
@Composable
fun QuestionItem(index: String, question: String, answer: String) {
    // Remembered per call site, so each card keeps its own open state across recompositions;
    // remember alone does not keep it across configuration changes.
    val expanded = remember { mutableStateOf(false) }
    // Arrow icon turns upside down while the answer is shown.
    val rotation by animateFloatAsState(
        targetValue = if (expanded.value) 180f else 0f,
        animationSpec = tween(durationMillis = 300, easing = LinearEasing),
        label = ""
    )
    // Padding before the border is outer margin (15dp at the sides and top), and padding after it
    // is inner spacing; animateContentSize smooths the height change when the answer appears or
    // disappears.
    Column(
        modifier = Modifier
            .animateContentSize()
            .padding(horizontal = 15.dp)
            .padding(top = 15.dp)
            .border(0.5.dp, MaterialTheme.colors.questionBorder, RoundedCornerShape(8.dp))
            .padding(horizontal = 10.dp, vertical = 15.dp)
    ) {
        // Vertical centring keeps the index circle, question text and arrow on one centre line.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // fillMaxSize followed by wrapContentSize(Center) centres the index glyphs inside the
            // 16dp circle instead of pinning them to its top-left corner.
            Text(
                text = index,
                modifier = Modifier
                    .padding(2.dp)
                    .width(16.dp)
                    .height(16.dp)
                    .border(1.dp, MaterialTheme.colors.indexBorder, CircleShape)
                    .fillMaxSize()
                    .wrapContentSize(Alignment.Center),
                color = MaterialTheme.colors.indexText,
                fontSize = 12.sp,
                fontWeight = FontWeight.W700,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.width(5.dp))
            Text(
                text = question,
                color = MaterialTheme.colors.questionText,
                fontSize = 14.sp
            )
            // Weighted spacer takes the remaining width, which pushes the arrow to the end of the
            // row.
            Spacer(Modifier.weight(1f))
            // Only the arrow reacts to taps; the remembered interaction source and the unbounded
            // 16dp ripple draw a round press effect around the icon.
            Image(
                painter = painterResource(2131231041),
                contentDescription = null,
                modifier = Modifier
                    .rotate(rotation)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = false, radius = 16.dp)
                    ) {
                        // Flipping the flag recomposes the card, which animates the rotation
                        // toward 180 or 0 over 300 ms and adds or removes the answer block.
                        expanded.value = !expanded.value
                    }
            )
        }
        // The answer exists in the tree only while expanded, so a collapsed card composes no
        // answer text.
        if (expanded.value) {
            Spacer(Modifier.height(5.dp))
            // A start padding of 25dp lines the answer up under the question text: 2dp padding on
            // each side of the 16dp index gives 20dp, and the 5dp spacer adds the rest.
            Text(
                text = answer,
                modifier = Modifier
                    .animateContentSize(spring(dampingRatio = 1f, stiffness = 1500f))
                    .padding(start = 25.dp),
                color = MaterialTheme.colors.answerText,
                fontSize = 12.sp
            )
        }
    }
}

/**
 * Swap question screen that closes the hosting activity on back.
 */
@Composable
fun SwapQuestionScreen() {
    // Requires the composition context to be an Activity, otherwise the cast throws
    // ClassCastException.
    val activity = LocalContext.current as Activity
    // Back finishes the hosting activity.
    SwapQuestionScreen { activity.finish() }
}

/**
 * Overload for callers that handle back themselves; NoOpAction is used when they pass nothing.
 */
@Composable
fun SwapQuestionScreen(onBack: () -> Unit = NoOpAction) {
    // Scaffold places the top bar above the body, and the title is loaded from a string resource.
    Scaffold(
        topBar = {
            TopBar(title = stringResource(2131886412), onBackClick = onBack)
        },
        content = SwapQuestionContent.content
    )
}
