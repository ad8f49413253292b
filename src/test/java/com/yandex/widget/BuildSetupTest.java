package com.yandex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.yandex.lannovo.ui.NonTouchableLinearLayout;

/** The build's set-up: a layout of src/main/res inflates through the generated R, with a first-commit view in it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's WidgetApplication is not in the build yet
public class BuildSetupTest {

    @Test
    public void layoutInflatesThroughGeneratedR() {
        Context context = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(context).inflate(R.layout.about_activity, null);
        TextView help = root.findViewById(R.id.help);
        assertEquals(context.getString(R.string.about_help), help.getText().toString());

        // NonTouchableLinearLayout (first commit) keeps its pressed state from its children.
        NonTouchableLinearLayout layout = new NonTouchableLinearLayout(context, null);
        View child = new View(context);
        layout.addView(child);
        layout.setPressed(true);
        assertTrue(layout.isPressed());
        assertEquals(false, child.isPressed());
    }
}
