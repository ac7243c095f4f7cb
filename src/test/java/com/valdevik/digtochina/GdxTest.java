/*
 * Shared static state links the tests to the mocks. Tests set touch, tilt, keys and delta, and the
 * mocked Input and Graphics read these fields at the moment they are called. frames and tap drive
 * game.render directly. startGame resets that state and both save spots before each test.
 * loadScene shows a freshly loaded GameScene, and field and top read private members by
 * reflection.
 */
package com.valdevik.digtochina;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Before;
import org.mockito.stubbing.Answer;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * Runs the game headless: libGDX's headless backend with its preferences under target/, a mocked
 * GL that lets shaders, batches and frame buffers build, and a mocked input that presses at a
 * point of the 320x480 view or holds keys. Each test starts from DigGame.create.
 */
public abstract class GdxTest {
	/**
	 * Read by the mocked Input on every call, so a change takes effect on the next frame or the
	 * next direct Controls call.
	 */
	static boolean touched, accelerometer;
	static int touchX, touchY;
	/**
	 * delta is the value returned by getDeltaTime on each frame.
	 */
	static float tiltX, tiltY, delta;
	static final Set<Integer> keys = new HashSet<Integer>();
	static DigGame game;

	static {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// The headless backend resolves its preferences directory against the user's home, so the
		// absolute target path is made relative to home.
		config.preferencesDirectory = Paths.get(System.getProperty("user.home"))
				.relativize(Paths.get("target/prefs").toAbsolutePath()).toString();
		// The empty listener keeps the backend's own loop idle while tests call DigGame
		// themselves.
		new HeadlessApplication(new ApplicationAdapter() {}, config);
		GL20 gl = mock(GL20.class);
		// Nonzero handles make shader and program creation look successful.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
		// Writes 1 for compile and link status queries and 0 for any other parameter, such as a
		// log length, so shaders build with empty logs.
		Answer<Void> status = i -> {
			int name = i.getArgument(1);
			((IntBuffer) i.getArgument(2)).put(0, name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS ? 1 : 0);
			return null;
		};
		doAnswer(status).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
		doAnswer(status).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
		Gdx.gl = Gdx.gl20 = gl;
		Graphics graphics = mock(Graphics.class);
		when(graphics.getWidth()).thenReturn(320);
		when(graphics.getHeight()).thenReturn(480);
		when(graphics.getDeltaTime()).thenAnswer(i -> delta);
		Gdx.graphics = graphics;
		Input input = mock(Input.class);
		when(input.isTouched()).thenAnswer(i -> touched);
		when(input.getX()).thenAnswer(i -> touchX);
		// The mock answers y measured from the top, as libGDX input does, so tests can give y
		// upward: touchY 45 is reported as 435.
		when(input.getY()).thenAnswer(i -> 480 - touchY);
		when(input.isKeyPressed(anyInt())).thenAnswer(i -> keys.contains(i.<Integer>getArgument(0)));
		when(input.isPeripheralAvailable(any())).thenAnswer(i -> accelerometer);
		when(input.getAccelerometerX()).thenAnswer(i -> tiltX);
		when(input.getAccelerometerY()).thenAnswer(i -> tiltY);
		Gdx.input = input;
	}

	@Before
	public void startGame() {
		touched = accelerometer = false;
		tiltX = tiltY = 0;
		delta = 1 / 60f;
		keys.clear();
		// Scene loads left over from the previous test are dropped before the saves are cleared.
		dropScenes();
		Savemotron.ClearSave(Savemotron.SaveSpot.Save);
		Savemotron.ClearSave(Savemotron.SaveSpot.Prefs);
		game = new DigGame();
		game.create();
	}

	static void frames(int n) {
		for (int i = 0; i < n; i++)
			game.render();
	}

	/** Presses at a point of the 320x480 view (y up) for one frame and releases it the next. */
	static void tap(int x, int y) {
		touchX = x;
		touchY = y;
		touched = true;
		frames(1);
		touched = false;
		frames(1);
	}

	@SuppressWarnings("unchecked")
	static Stage top() {
		// DigGame keeps its screens in a private static Stack named scene, and the one on top is
		// the one shown.
		return ((Stack<Stage>) field(DigGame.class, null, "scene")).peek();
	}

	/** A scene queued twice is counted twice: finish and drop every earlier one. */
	static void dropScenes() {
		// Pending loads are finished first so they can be unloaded.
		DigGame.manager.finishLoading();
		// unload lowers the reference count by one, so the loop repeats until the name is no
		// longer loaded.
		while (DigGame.manager.isLoaded("NextScene"))
			DigGame.manager.unload("NextScene");
	}

	static GameScene loadScene() {
		dropScenes();
		// Uses the same NextScene key that the game itself loads scenes under.
		DigGame.manager.load("NextScene", GameScene.class);
		DigGame.manager.finishLoading();
		GameScene scene = DigGame.manager.get("NextScene");
		DigGame.SwapStage(scene);
		return scene;
	}

	static Object field(Object owner, String name) {
		return field(owner.getClass(), owner, name);
	}

	/**
	 * owner may be null for a static field, as top uses it.
	 */
	static Object field(Class<?> type, Object owner, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			// Any reflection failure fails the test.
			throw new AssertionError(e);
		}
	}
}
