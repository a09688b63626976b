/*
 * Boots the mod for the client distribution, starts a server in a JUnit temporary directory, and
 * wraps each game-test function the server lists as its own named JUnit dynamic test that runs it.
 */
package com.veldarix.tfcdepthprospecting;

import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;
import org.junit.jupiter.api.io.TempDir;

class TDPGameTestsTest {
    @TestFactory
    Stream<DynamicTest> everyRegisteredGameTestPasses(@TempDir Path run) {
        ModLoader.boot(Dist.CLIENT, TFCDepthProspecting.class);
        new MinecraftServer(run);
        return GameTestServer.testFunctions().stream()
                .map(test -> DynamicTest.dynamicTest(GameTestServer.name(test), () -> GameTestServer.run(test)));
    }
}
