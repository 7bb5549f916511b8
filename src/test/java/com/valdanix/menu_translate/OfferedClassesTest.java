/*
 * Exercises the app's helper classes directly, outside the screens that use them: the motion
 * detector with built sensor events, the input compound's mode switching, the OCR window and guide
 * view drawing onto a canvas, device info and ids, the launch counter, and the stream and asset
 * helpers. Drawing is checked through ShadowLegacyCanvas's history, so assertions count and index
 * the line, circle, rect and text calls in the order they were drawn. Ids and launch counts are
 * checked across AppRun.restartProcess, to tell values kept in files from values that live only in
 * the process.
 */
package com.valdanix.menu_translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valdanix.device.AssetUtil;
import com.valdanix.device.DeviceIdStore;
import com.valdanix.device.DeviceInfo;
import com.valdanix.device.HardwareInfo;
import com.valdanix.device.LaunchCounter;
import com.valdanix.device.MotionDetector;
import com.valdanix.device.MotionListener;
import com.valdanix.device.StreamUtils;
import com.valdanix.menu_translate.ui.GuideWindowView;
import com.valdanix.menu_translate.ui.InputCompound;
import com.valdanix.menu_translate.ui.InputMode;
import com.valdanix.menu_translate.ui.OcrWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfferedClassesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        AppRun.restartProcess();
    }

    @Test
    public void motionDetectorReportsMovementThenStillnessOnce() throws Exception {
        MotionDetector detector = new MotionDetector();
        // Only the accelerometer is watched, with 0.5 as its threshold.
        detector.addSensor(Sensor.TYPE_ACCELEROMETER, 0.5);
        List<String> seen = new ArrayList<>();
        detector.setListener(new MotionListener() {
            public void onSensorMoved(int sensorType) { seen.add("moved"); }
            public void onStilled() { seen.add("still"); }
        });
        detector.start();
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        detector.onSensorChanged(SensorEventBuilder.newBuilder(sensor, new float[] {0, 0, 9.8f}).build());
        detector.onSensorChanged(SensorEventBuilder.newBuilder(sensor, new float[] {0.3f, 0, 9.8f}).build());
        // The gyroscope was never added, so its large event adds no report; the two accelerometer
        // events give only a single "moved".
        Sensor other = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        detector.onSensorChanged(SensorEventBuilder.newBuilder(other, new float[] {5, 5, 5}).build());
        assertEquals(List.of("moved"), seen);
        // Stillness is only reported after real time passes, so the test sleeps 700 ms and idles
        // the main looper, twice (1.4 s in all), and expects "still" exactly once.
        for (int i = 0; i < 2; i++) {
            Thread.sleep(700);
            shadowOf(Looper.getMainLooper()).idle();
        }
        detector.stop();
        assertEquals(List.of("moved", "still"), seen);
    }

    @Test
    public void inputCompoundSwitchesBetweenCameraAndText() {
        TextView prompt = new TextView(app);
        InputCompound input = new InputCompound(app, prompt);
        assertEquals("按住按钮开始取词", prompt.getText().toString());
        List<InputMode> changes = new ArrayList<>();
        input.setListener(changes::add);
        // A null mode produces no change report; switching to text reports once and swaps which
        // layout is shown.
        input.setMode(null);
        input.setMode(InputMode.text);
        assertEquals(List.of(InputMode.text), changes);
        assertEquals(View.VISIBLE, input.findViewById(R.id.layoutByText).getVisibility());
        assertEquals(View.GONE, input.findViewById(R.id.layoutByCamera).getVisibility());
        assertEquals("请输入要翻译的文字", prompt.getText().toString());
        // Scanning replaces the text-mode prompt with the one about the viewfinder line.
        input.setScanning(true);
        assertEquals("让取景框中的黄线穿过文字", prompt.getText().toString());
    }

    @Test
    public void ocrWindowAndGuideDrawAroundTheWindow() throws Exception {
        MainActivity main = AppRun.startMain();
        // The cast selects the constructor that takes a TextView prompt, here null.
        InputCompound input = new InputCompound(main, (TextView) null);
        // Adding the compound at 400x300 lets its OCR window be laid out, so it has a position and
        // size to check.
        main.addContentView(input, new android.view.ViewGroup.LayoutParams(400, 300));
        shadowOf(Looper.getMainLooper()).idle();
        OcrWindow window = main.findViewById(R.id.ocrWindow);
        Rect visible = new Rect();
        window.getGlobalVisibleRect(visible);
        Rect rect = window.getWindowRect();
        // The window rect is the visible rect inset by 2 px. For example, a visible left of 10
        // gives a rect left of 12, and a visible bottom of 250 gives 248.
        assertEquals(visible.left + 2, rect.left);
        assertEquals(visible.bottom - 2, rect.bottom);

        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        window.draw(canvas);
        // One draw makes 10 lines; the tenth, index 9, is the yellow centre line at half the
        // window's height.
        assertEquals(10, drawn.getLinePaintHistoryCount());
        ShadowCanvas.LinePaintHistoryEvent center = drawn.getDrawnLine(9);
        assertEquals(Color.YELLOW, center.paint.getColor());
        assertEquals(window.getHeight() / 2, (int) center.startY);
        window.setScanning(true);
        window.draw(canvas);
        window.draw(canvas);
        // The history is never reset between these draws, so 4 is the circle total over all three
        // draws, two of them while scanning.
        assertEquals(4, drawn.getCirclePaintHistoryCount());

        GuideWindowView guide = new GuideWindowView(main);
        drawn.resetCanvasHistory();
        guide.draw(canvas);
        // Without an activity, the guide draws no lines.
        assertEquals(0, drawn.getLinePaintHistoryCount());
        guide.setActivity(main);
        guide.draw(canvas);
        int[] at = new int[2];
        window.getLocationOnScreen(at);
        // The guide draws in the activity's content coordinates: the window's screen y minus the
        // content top. Its first line goes through the window's centre, and its third text is the
        // start label.
        int top = at[1] - main.getContentTop();
        assertEquals(top, (int) drawn.getDrawnRect(0).top);
        assertEquals(top + window.getHeight() / 2, (int) drawn.getDrawnLine(0).startY);
        assertEquals("<开始使用>", drawn.getDrawnTextEvent(2).text);
    }

    @Test
    public void deviceSummaryAndIdsAndLaunchCount() throws Exception {
        AppStart.grantPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        String summary = DeviceInfo.getDeviceSummary(main);
        // Checks the field order and formats of the summary, such as the 36-character device id
        // and three CPU frequencies in KHZ.
        assertTrue(summary, summary.matches("deviceId=.*FileBasedDevId:[-0-9a-f]{36};product=Product Model: .*;"
                + "appInfo=com.valdanix.menu_translate_1.0;time_zone=.*;cpu=CPU:.*\\[\\d*KHZ,\\d*KHZ,\\d*KHZ\\];"
                + "mem=RAM:.*,ROM:\\[.*,IntROM:\\[\\d+\\],SDCARD:\\[total \\d+,avai \\d+\\];screen=\\d+x\\d+;phoneinfo=\\{.*\\};"));

        String id = DeviceIdStore.getDeviceId(app);
        // The id survives a restart because it is kept in filesDir/devid; deleting that file makes
        // the next process produce a different id.
        AppRun.restartProcess();
        assertEquals(id, DeviceIdStore.getDeviceId(app));
        assertTrue(new File(app.getFilesDir(), "devid").delete());
        AppRun.restartProcess();
        assertNotEquals(id, DeviceIdStore.getDeviceId(app));

        // Two counts in one process add only one launch; after a restart, the next launch makes 2.
        LaunchCounter.countLaunch(main);
        LaunchCounter.countLaunch(main);
        assertEquals(1, LaunchCounter.getLaunchTimes());
        AppRun.restartProcess();
        LaunchCounter.countLaunchAndNotify(main, count -> assertEquals(2, count));
    }

    @Test
    public void helpersAnswerMissingFilesAndAssetsQuietly() throws Exception {
        // A missing asset gives null rather than an exception; the channel asset holds "default".
        assertNull(AssetUtil.readText(app.getAssets(), "no/such.asset"));
        assertEquals("default", AssetUtil.readText(app.getAssets(), "channel"));
        // The pattern \d* also accepts an empty frequency.
        assertTrue(HardwareInfo.getCpuMaxFreq().matches("\\d*"));
        assertEquals(2, HardwareInfo.getSdCardSizes().length);

        File copy = new File(app.getCacheDir(), "copy.txt");
        StreamUtils.copyToFile(new ByteArrayInputStream("菜单".getBytes(StandardCharsets.UTF_8)), copy);
        assertEquals("菜单", StreamUtils.readString(new FileInputStream(copy), "UTF-8"));
        // An unknown encoding name makes readString return null rather than throw.
        assertNull(StreamUtils.readString(new FileInputStream(copy), "no-such-encoding"));
        // closeQuietly accepts null without throwing.
        StreamUtils.closeQuietly(null);
    }
}
