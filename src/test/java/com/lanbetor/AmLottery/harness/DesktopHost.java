/*
 * Builds a headless libGDX environment out of reflection proxies plus the real LWJGL file and
 * preference classes, puts it into Gdx's static fields, and drives an AmLottery game through it
 * one frame at a time. start() wipes the game's singletons and re-runs Assets' static initializer,
 * so every game begins as it would in a new process. frame() runs the queued runnables, renders,
 * and then blocks until the asset loader has finished. Touches and the back key go straight to the
 * InputProcessor that the game registered on the Input proxy. Each call that runs game code calls
 * install() first, so Gdx points at this host even if another host was built after it.
 */
package com.lanbetor.AmLottery.harness;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.lwjgl.LwjglFileHandle;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;
import com.badlogic.gdx.backends.lwjgl.LwjglPreferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.doodlemobile.gamecenter.DoodleDesktop;
import com.lanbetor.AmLottery.AmLottery;
import com.lanbetor.AmLottery.resources.Assets;
import com.lanbetor.AmLottery.resources.AudioResources;
import com.lanbetor.AmLottery.resources.GameScreenResources;
import com.lanbetor.AmLottery.resources.JpgResources;
import com.lanbetor.AmLottery.resources.LoadingScreenResources;
import com.lanbetor.AmLottery.resources.MainScreenResources;
import com.lanbetor.AmLottery.resources.SharedResources;
import com.lanbetor.AmLottery.resources.UIResources;
import com.lanbetor.AmLottery.screens.BaseScreen;
import com.lanbetor.gdx.extensions.EncryptedPreferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Test stand-in for the desktop host and the renderer: runs the game as the desktop launcher does
 * (AmLottery with DoodleDesktop, internal files under assets/), without a window, OpenGL, sound or
 * native library (NativeFree rewrites libGDX's native classes at build time). GL calls do nothing
 * and draw nothing, sounds and music are silent, preferences live in a temp folder. The test sends
 * frames, touches (window coordinates, y down), the back key, pause() and resume():
 *
 *   DesktopHost host = new DesktopHost();  AmLottery game = host.start();  host.run(7);  // main menu
 *   host.touch(289, 544);  host.run(0.1f);  host.tap(host.popup(Setting.class).findActor("close"));
 *
 * new DesktopHost(320, 480) is a small screen. Render a frame before touching: 0.9.9's Stage updates
 * its camera in draw(). Each frame waits for the background loading step the AssetManager started
 * in it, so loading takes the same frames on every run.
 */
public class DesktopHost {
	/**
	 * Reported by the Graphics proxy's getWidth/getHeight and passed to resize() in start(); a
	 * change takes effect in the game only at the next start().
	 */
	public int width, height;
	/** The frame time that Gdx.graphics reports. */
	public float delta = 1 / 60f;
	/**
	 * Null until start(); frame(), quit() and the stage lookups dereference it, so start() must
	 * come first.
	 */
	public AmLottery game;
	/** Set by Gdx.app.exit(); the game is not stopped. */
	public boolean exited;

	/**
	 * One temp folder per host, so preferences never carry over from one host to another.
	 */
	private final File prefsFolder;
	/**
	 * Caches preferences by name so that repeated getPreferences calls share one object and see
	 * values that were not flushed; quit() empties it.
	 */
	private final Map<String, Preferences> prefs = new HashMap<String, Preferences>();
	/**
	 * Filled by postRunnable from any thread and guarded by its own monitor; frame() drains it.
	 */
	private final List<Runnable> runnables = new ArrayList<Runnable>();
	private final LwjglFiles lwjglFiles = new LwjglFiles();
	/**
	 * Resolved against the working directory when the host is built, so tests must run from the
	 * folder that contains assets/.
	 */
	private final File assets = new File("assets").getAbsoluteFile();
	/**
	 * Each stub has its own handler, and every one answers by method name through stub().
	 */
	private final Application app = stub(Application.class);
	private final GL20 gl = stub(GL20.class);
	private final Graphics graphics = stub(Graphics.class);
	private final Input input = stub(Input.class);
	private final Audio audio = stub(Audio.class);
	private final Net net = stub(Net.class);
	private final Files files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(),
			new Class<?>[] { Files.class }, (proxy, method, args) -> {
				// Matches internal(path) and also getFileHandle(path, Internal), whose last
				// argument is the type; for example "data/a.png" becomes assets/data/a.png, while
				// an absolute path is kept as it is.
				if (method.getName().equals("internal") || args != null && args[args.length - 1] == Files.FileType.Internal) {
					File file = new File((String) args[0]);
					return new LwjglFileHandle(file.isAbsolute() ? file : new File(assets, file.getPath()), Files.FileType.Internal);
				}
				return method.invoke(lwjglFiles, args);
			});
	/**
	 * Null until the game calls Gdx.input.setInputProcessor, so touch(), tap() and back() throw
	 * before that.
	 */
	private InputProcessor processor;
	/**
	 * Shared counter for GL object names and sound ids; it is pre-incremented, so the first id is
	 * 1 and never 0, which GL reserves for "no object".
	 */
	private int ids;

	public DesktopHost() {
		this(480, 800);
	}

	public DesktopHost(int width, int height) {
		this.width = width;
		this.height = height;
		try {
			prefsFolder = java.nio.file.Files.createTempDirectory("prefs").toFile();
			prefsFolder.deleteOnExit();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// Installs at once so that Gdx can be used before start().
		install();
	}

	/**
	 * Starts a new game as a fresh process would: the game's singletons are cleared and Assets'
	 * static state (isLowRes from this screen size, the shop tables from these preferences) is made
	 * anew; the preferences are the ones this host has kept so far.
	 */
	public AmLottery start() {
		install();
		try {
			// Nulls the private static field named instance on each class so nothing the previous
			// game built survives; a class without that field makes field() throw.
			for (Class<?> type : new Class<?>[] { Assets.class, AudioResources.class, UIResources.class,
					SharedResources.class, GameScreenResources.class, MainScreenResources.class, JpgResources.class,
					LoadingScreenResources.class, EncryptedPreferences.class })
				field(type, "instance").set(null, null);
			// Recomputes the static values that Assets derives while the class initializes, now
			// against this host's screen size and preferences.
			renewStatics(Assets.class);
			// Timer's thread ends once Gdx.app is another host's and is never made again.
			Object thread = field(Timer.class, "thread").get(null);
			if (thread != null && field(thread.getClass(), "app").get(thread) != app) field(Timer.class, "thread").set(null, null);
			// Drops tasks the previous game scheduled; stop() and start() then restart the timer
			// bound to this host.
			Timer.instance().clear();
			Timer.instance().stop();
			Timer.instance().start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		game = new AmLottery(new DoodleDesktop());
		game.create();
		game.resize(width, height);
		return game;
	}

	/** Closes the window: pause(), dispose(); preferences are read again from their files. */
	public void quit() {
		// Only values flushed to disk survive, because clearing the cache makes the next
		// getPreferences read each file again.
		install();
		game.pause();
		game.dispose();
		prefs.clear();
	}

	/** One frame: the posted runnables, then render(). */
	public void frame() {
		install();
		// Copies and empties the queue under the lock, so runnables posted while these run wait
		// for the next frame and the list is never changed while it is iterated.
		List<Runnable> posted;
		synchronized (runnables) {
			posted = new ArrayList<Runnable>(runnables);
			runnables.clear();
		}
		for (Runnable runnable : posted)
			runnable.run();
		game.render();
		try {
			// Reads the field instead of calling a getter, so no Assets is created; before the
			// game builds one there is nothing to wait for.
			Object assets = field(Assets.class, "instance").get(null);
			AssetManager manager = assets == null ? null : ((Assets) assets).getAssetManager();
			if (manager == null) return;
			// Reaches into AssetManager's AsyncExecutor for its ExecutorService; an empty task
			// queued behind the loading step and waited on returns only after that step, as long
			// as the executor runs tasks one after another.
			ExecutorService loader = (ExecutorService) field(AsyncExecutor.class, "executor")
					.get(field(AssetManager.class, "executor").get(manager));
			// Once the manager has been disposed its executor is shut down and submit() would be
			// rejected, so the wait is skipped.
			if (!loader.isShutdown()) loader.submit(() -> { }).get();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Frames of {@link #delta} for the given seconds. */
	public void run(float seconds) {
		// Rounds to whole frames: 7 s at 1/60 gives 420 frames, 0.1 s gives 6, and less than half
		// a frame gives none.
		for (int i = Math.round(seconds / delta); i > 0; i--)
			frame();
	}

	/** The input processor the game set. */
	public InputProcessor input() {
		return processor;
	}

	/**
	 * Pointer 0 and button 0; down and up come in the same call with no frame between them, in
	 * window coordinates with y pointing down.
	 */
	public void touch(int x, int y) {
		processor.touchDown(x, y, 0, 0);
		processor.touchUp(x, y, 0, 0);
	}

	/** Touches the middle of the actor. */
	public void tap(Actor actor) {
		// Goes from the actor's centre to stage coordinates, then to window coordinates through
		// the stage's camera, which is why a frame must have been drawn first; on a 480x800 stage
		// that fills the window, stage (240, 100) lands at (240, 700).
		Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		actor.getStage().stageToScreenCoordinates(at);
		touch(Math.round(at.x), Math.round(at.y));
	}

	public void back() {
		processor.keyDown(Input.Keys.BACK);
		processor.keyUp(Input.Keys.BACK);
	}

	/** The current screen's stage. */
	public Stage stage() {
		return screenStage("stage");
	}

	/** The current screen's popup stage. */
	public Stage popupStage() {
		return screenStage("popupStage");
	}

	/** The first popup of that class on the current screen, or null. */
	public <T extends Actor> T popup(Class<T> type) {
		// Actors are listed in the order they were added, so among several matches the earliest
		// added wins.
		for (Actor actor : popupStage().getActors())
			if (type.isInstance(actor)) return type.cast(actor);
		return null;
	}

	private Stage screenStage(String name) {
		try {
			// Reads the protected field straight from BaseScreen for whichever screen is current.
			return (Stage) field(BaseScreen.class, name).get(game.getScreen());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private void install() {
		Gdx.app = app;
		Gdx.graphics = graphics;
		Gdx.audio = audio;
		Gdx.input = input;
		Gdx.files = files;
		Gdx.net = net;
		// Only GL20 is offered: gl10 and gl11 stay null, matching isGL20Available returning true.
		Gdx.gl = Gdx.gl20 = gl;
		Gdx.gl10 = Gdx.gl11 = null;
	}

	/**
	 * getDeclaredField sees only fields declared on that exact class, not inherited ones;
	 * setAccessible opens private fields.
	 */
	private static Field field(Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs the class's static initializer again, in a copy of the class, and puts the copy's public
	 * static values into the class: plain fields are set, final arrays and lists get the copy's
	 * contents.
	 */
	@SuppressWarnings("unchecked")
	private static void renewStatics(final Class<?> type) throws Exception {
		final byte[] code;
		// Reads the class's own bytecode from beside it on the classpath.
		try (InputStream in = type.getResourceAsStream(type.getSimpleName() + ".class")) {
			code = in.readAllBytes();
		}
		// Defines only that one class name itself and delegates every other name to the parent, so
		// the copy's initializer sees the same Gdx, preferences and other classes as the running
		// game.
		ClassLoader loader = new ClassLoader(type.getClassLoader()) {
			@Override
			protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.equals(type.getName())) return super.loadClass(name, resolve);
				// Returns the copy if it was already defined, since defining the same name twice
				// in one loader throws LinkageError.
				Class<?> copy = findLoadedClass(name);
				return copy != null ? copy : defineClass(name, code, 0, code.length);
			}
		};
		// Passing initialize true makes the copy's static initializer run now.
		Class<?> copy = Class.forName(type.getName(), true, loader);
		// Takes only public static fields; final ones keep their objects and have their contents
		// refilled, so code holding those references sees the new values, while other final values
		// are left alone.
		for (Field field : type.getFields()) {
			if (!Modifier.isStatic(field.getModifiers())) continue;
			Object value = copy.getField(field.getName()).get(null);
			// Final arrays are filled over the copy's length and final lists through
			// Collections.copy, which needs the existing list to be at least as long.
			if (!Modifier.isFinal(field.getModifiers())) field.set(null, value);
			else if (value instanceof Object[]) System.arraycopy(value, 0, field.get(null), 0, ((Object[]) value).length);
			else if (value instanceof List) Collections.copy((List<Object>) field.get(null), (List<Object>) value);
		}
	}

	/**
	 * Gdx.app.getPreferences: those of the game are named EncryptedPreferences.getPrefName(). They
	 * live in a temp folder of this host.
	 */
	public Preferences preferences(String name) {
		// One LwjglPreferences per name, backed by a file in this host's folder; the object is
		// built on the first request and reused after that.
		if (!prefs.containsKey(name)) {
			File file = new File(prefsFolder, name);
			file.deleteOnExit();
			prefs.put(name, new LwjglPreferences(new LwjglFileHandle(file, Files.FileType.Absolute)));
		}
		return prefs.get(name);
	}

	/**
	 * Application, Graphics, GL20, Input, Audio, Net, Sound and Music: each method returns 0,
	 * false, "" or null unless listed here.
	 */
	private <T> T stub(final Class<T> type) {
		// Each proxy gets its own handler, so every Sound and Music has its own playing flag.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				new java.lang.reflect.InvocationHandler() {
					private boolean playing;

					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						switch (method.getName()) {
						case "equals":
							// Identity equality and hash let proxies serve as map keys.
							return proxy == args[0];
						case "hashCode":
							return System.identityHashCode(proxy);
						case "toString":
							return type.getSimpleName();
						case "getWidth":
							return width;
						case "getHeight":
							return height;
						case "getDeltaTime":
						case "getRawDeltaTime":
							return delta;
						case "getFramesPerSecond":
							// 1/60 gives 60.
							return Math.round(1 / delta);
						case "getApplicationListener":
							return game;
						case "getGraphics":
							return graphics;
						case "getAudio":
							return audio;
						case "getInput":
							return input;
						case "getFiles":
							return files;
						case "getNet":
							return net;
						case "getType":
							// The Application proxy reports Desktop; the Graphics proxy reports
							// LWJGL.
							return type == Application.class ? Application.ApplicationType.Desktop : Graphics.GraphicsType.LWJGL;
						case "getPreferences":
							return preferences((String) args[0]);
						case "postRunnable":
							synchronized (runnables) {
								runnables.add((Runnable) args[0]);
							}
							return null;
						case "exit":
							exited = true;
							return null;
						case "log":
						case "error":
						case "debug":
							// Prints the tag and message; a Throwable passed as a third argument
							// is not printed.
							System.out.println(args[0] + ": " + args[1]);
							return null;
						case "isGL20Available":
							return true;
						case "getGL20":
						case "getGLCommon":
							return gl;
						case "glCreateShader":
						case "glCreateProgram":
							// Each shader or program gets a fresh id from the shared counter.
							return ++ids;
						case "glGenTextures":
						case "glGenBuffers":
						case "glGenFramebuffers":
						case "glGenRenderbuffers": {
							// Writes n ids at absolute indices starting at the buffer's position
							// without moving it: n = 2 at position 0 with ids at 4 writes 5 and 6.
							IntBuffer buffer = (IntBuffer) args[1];
							for (int i = 0; i < (Integer) args[0]; i++)
								buffer.put(buffer.position() + i, ++ids);
							return null;
						}
						case "glGetShaderiv":
						case "glGetProgramiv": {
							// Compile and link status report success, so shader programs build;
							// every other query writes 0.
							int name = (Integer) args[1];
							((IntBuffer) args[2]).put(0, name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS ? 1 : 0);
							return null;
						}
						case "glCheckFramebufferStatus":
							// Reporting a complete framebuffer lets frame buffers be built without
							// error.
							return GL20.GL_FRAMEBUFFER_COMPLETE;
						case "setInputProcessor":
							processor = (InputProcessor) args[0];
							return null;
						case "getInputProcessor":
							return processor;
						case "newSound":
							return stub(Sound.class);
						case "newMusic":
							return stub(Music.class);
						case "play":
						case "loop":
							// Music.play() and loop() return void and set the flag; Sound's
							// versions return a long id taken from the counter, and the cast boxes
							// that id as Long so it matches the return type.
							playing = method.getReturnType() == void.class;
							return playing ? null : (Object) (long) ++ids;
						case "stop":
						case "pause":
							playing = false;
							return null;
						case "isPlaying":
							return playing;
						}
						// Unlisted methods return a default chosen only by their return type.
						Class<?> returns = method.getReturnType();
						return returns == boolean.class ? false
								: returns == int.class ? 0
								: returns == long.class ? 0L
								: returns == float.class ? 0f
								: returns == double.class ? 0d
								: returns == String.class ? "" : null;
					}
				}));
	}
}
