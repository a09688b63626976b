// Stand-in for Minecraft (not available here): only the members this mod calls.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

// The server's data: every data/ folder on the classpath, then each datapack's, a later one replacing a file of the same id.
public class ResourceManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final List<Path> dataFolders = new ArrayList<>();

    public ResourceManager(Path datapacks) {
        try {
            for (URL data : Collections.list(ResourceManager.class.getClassLoader().getResources("data"))) {
                // Only data folders on disk count, so data packed inside a jar is skipped, whereas
                // the game also loads data from mod jars.
                if (data.getProtocol().equals("file")) {
                    dataFolders.add(Path.of(data.toURI()));
                }
            }
            if (Files.isDirectory(datapacks)) {
                try (Stream<Path> packs = Files.list(datapacks)) {
                    // Every subfolder with a data folder counts, in name order, unlike the game,
                    // which needs a pack.mcmeta in each folder pack.
                    packs.sorted().map(pack -> pack.resolve("data")).filter(Files::isDirectory).forEach(dataFolders::add);
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
    }

    public Map<ResourceLocation, JsonElement> listJson(String directory) {
        Map<ResourceLocation, JsonElement> found = new HashMap<>();
        try {
            for (Path data : dataFolders) {
                try (Stream<Path> namespaces = Files.list(data)) {
                    for (Path namespace : namespaces.toList()) {
                        Path folder = namespace.resolve(directory);
                        if (Files.isDirectory(folder)) {
                            readJson(namespace.getFileName().toString(), folder, found);
                        }
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return found;
    }

    private static void readJson(String namespace, Path folder, Map<ResourceLocation, JsonElement> found) throws IOException {
        try (Stream<Path> files = Files.walk(folder)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".json")).toList()) {
                String path = folder.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, path.substring(0, path.length() - ".json".length()));
                try (Reader reader = Files.newBufferedReader(file)) {
                    found.put(id, JsonParser.parseReader(reader));
                } catch (JsonParseException exception) {
                    LOGGER.error("Couldn't parse data file {} from {}", id, file, exception);
                }
            }
        }
    }
}
