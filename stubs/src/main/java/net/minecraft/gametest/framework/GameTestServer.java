// Stand-in for NeoForge's game test server (the host): runs every registered game test, each in a fresh level.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

public final class GameTestServer {
    private static final BlockPos ORIGIN = new BlockPos(100, 0, -100);
    private static final List<Class<?>> TEST_CLASSES = new ArrayList<>();

    private GameTestServer() {
    }

    public static void register(Class<?> testClass) {
        TEST_CLASSES.add(testClass);
    }

    // Each registered class's @GameTest methods, in name order.
    public static List<Method> testFunctions() {
        return TEST_CLASSES.stream()
                .flatMap(testClass -> Arrays.stream(testClass.getMethods())
                        .filter(method -> method.isAnnotationPresent(GameTest.class))
                        .sorted(Comparator.comparing(Method::getName)))
                .toList();
    }

    public static String name(Method test) {
        return test.getDeclaringClass().getSimpleName() + "." + test.getName();
    }

    // Runs the test on a new instance of its class; it passes on succeed() and fails on an exception or at its timeout.
    public static void run(Method test) throws Throwable {
        GameTestHelper helper = new GameTestHelper(new ServerLevel(Level.OVERWORLD), ORIGIN);
        try {
            test.invoke(test.getDeclaringClass().getConstructor().newInstance(), helper);
        } catch (InvocationTargetException exception) {
            throw exception.getCause();
        }
        int timeoutTicks = test.getAnnotation(GameTest.class).timeoutTicks();
        for (long tick = 1; !helper.succeeded(); tick++) {
            if (tick > timeoutTicks) {
                throw new GameTestAssertException("Timed out after " + timeoutTicks + " ticks");
            }
            helper.tick(tick);
        }
    }

    // Boots the mod named by the first argument on the dedicated server from run/ and runs every game test.
    public static void main(String[] args) throws ClassNotFoundException {
        ModLoader.boot(Dist.DEDICATED_SERVER, Class.forName(args[0]));
        new MinecraftServer(Path.of("run"));
        int passed = 0;
        int failed = 0;
        for (Method test : testFunctions()) {
            try {
                run(test);
                passed++;
                System.out.println("PASS " + name(test));
            } catch (Throwable failure) {
                failed++;
                System.out.println("FAIL " + name(test) + ": " + failure);
            }
        }
        System.out.println(passed + " passed, " + failed + " failed");
        if (failed > 0) {
            System.exit(1);
        }
    }
}
