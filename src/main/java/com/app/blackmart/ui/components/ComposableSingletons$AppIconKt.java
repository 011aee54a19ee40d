/*
 * Holds one shared composable lambda that draws a loaded image inside a SubcomposeAsyncImage
 * scope, and exposes it through a getter. The boxed four-argument invoke unwraps its Integer flags
 * and passes them to the int version. That version decides whether to skip and otherwise draws the
 * painter's default content.
 */
package com.app.blackmart.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import coil.compose.AsyncImagePainter;
import coil.compose.SubcomposeAsyncImageKt;
import coil.compose.SubcomposeAsyncImageScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

public final class ComposableSingletons$AppIconKt {
    public static final ComposableSingletons$AppIconKt INSTANCE = new ComposableSingletons$AppIconKt();

    // Content shown once the image has loaded successfully
    private static Function4<SubcomposeAsyncImageScope, AsyncImagePainter.State.Success, Composer, Integer, Unit> successContent = (Function4) ComposableLambdaKt.composableLambdaInstance(-421386733, false, new Function4<SubcomposeAsyncImageScope, AsyncImagePainter.State.Success, Composer, Integer, Unit>() {
        @Override
        public Unit invoke(SubcomposeAsyncImageScope subcomposeAsyncImageScope, AsyncImagePainter.State.Success success, Composer composer, Integer changed) {
            // Unboxes the change flags and returns Unit, because the interface's invoke must
            // return a value.
            invoke(subcomposeAsyncImageScope, success, composer, changed.intValue());
            return Unit.INSTANCE;
        }

        public final void invoke(SubcomposeAsyncImageScope imageScope, AsyncImagePainter.State.Success it, Composer composer, int changed) {
            Intrinsics.checkNotNullParameter(imageScope, "$this$SubcomposeAsyncImage");
            Intrinsics.checkNotNullParameter(it, "it");
            ComposerKt.sourceInformation(composer, "C42@1517L29:AppIcon.kt#c4n7z1");
            // If the caller gave no verdict for imageScope in bits 1-2, this asks the composer and
            // records 4 for changed or 2 for unchanged.
            if ((changed & 6) == 0) {
                changed = (composer.changed(imageScope) ? 4 : 2) | changed;
            }
            // Skips only when bit 0 is clear, bits 1 and 7 are set and the composer allows
            // skipping. For example, imageScope recorded as 2 plus a caller flag of 0x80 gives
            // 130. The success state is never compared.
            if ((changed & 0x83) == 130 && composer.getSkipping()) {
                composer.skipToGroupEnd();
                return;
            }
            // Trace events are sent only while tracing is active, and the end call below uses the
            // same check.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-421386733, changed, -1, "com.app.blackmart.ui.components.ComposableSingletons$AppIconKt.lambda$-421386733.<anonymous> (AppIcon.kt:42)");
            }
            // Passes just imageScope's change bits (changed & 0xe) so the content call can make its own
            // skip decision.
            SubcomposeAsyncImageKt.SubcomposeAsyncImageContent(imageScope, null, null, null, null, null, 0.0f, null, false, composer, changed & 0xe, 255);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    });

    /**
     * Callers share this one instance instead of building a new lambda.
     */
    public final Function4<SubcomposeAsyncImageScope, AsyncImagePainter.State.Success, Composer, Integer, Unit> getSuccessContent() {
        return successContent;
    }
}
