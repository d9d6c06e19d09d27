// Stand-in for NeoForge 21.1 (not the loader): the host that finds the mod on the classpath, constructs it and runs its registration.
package net.neoforged.fml;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Loads the mod once per JVM. The mod's classes are found by their annotations in the classpath
 * roots that hold META-INF/neoforge.mods.toml; no list of them is kept anywhere.
 */
public final class ModLoader {
    private static final String MOD_ID = "datastone";
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    private static IEventBus modBus;
    // Holds GAME subscribers, as the game-wide bus would.
    private static IEventBus gameBus;
    // Client-only subscribers with the bus each belongs on, registered by the first client load.
    private static final Map<Class<?>, IEventBus> clientSubscribers = new LinkedHashMap<>();
    private static boolean clientLoaded;

    private ModLoader() {
    }

    /**
     * Loads the mod for the given side and gives its mod bus. Later calls give the same bus; a
     * client load after a server one only adds the client part.
     */
    public static synchronized IEventBus load(Dist dist) {
        if (modBus == null) {
            loadCommon();
        }
        if (dist == Dist.CLIENT && !clientLoaded) {
            clientLoaded = true;
            clientSubscribers.forEach((subscriber, bus) -> bus.register(subscriber));
            modBus.post(new RegisterMenuScreensEvent());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
        }
        return modBus;
    }

    private static void loadCommon() {
        Bootstrap.bootStrap();
        IEventBus bus = BusBuilder.builder().build();
        gameBus = BusBuilder.builder().build();

        List<Class<?>> classes = modClasses();
        Class<?> modClass = null;
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(MOD_ID)) {
                modClass = c;
            }
        }
        if (modClass == null) {
            throw new IllegalStateException("No @Mod(\"" + MOD_ID + "\") class in the roots holding " + MODS_TOML);
        }
        construct(modClass, bus);

        for (Class<?> c : classes) {
            EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null || !(subscriber.modid().isEmpty() || subscriber.modid().equals(MOD_ID))) {
                continue;
            }
            IEventBus target = subscriber.bus() == EventBusSubscriber.Bus.MOD ? bus : gameBus;
            List<Dist> sides = Arrays.asList(subscriber.value());
            if (sides.contains(Dist.DEDICATED_SERVER)) {
                target.register(c);
            } else if (sides.contains(Dist.CLIENT)) {
                // Client-only classes wait for a client load, so a server never touches them.
                clientSubscribers.put(c, target);
            }
        }

        // The registries are filled in the game's order: blocks before the items made from them, and so on.
        postRegister(bus, Registries.BLOCK, BuiltInRegistries.BLOCK);
        postRegister(bus, Registries.ITEM, BuiltInRegistries.ITEM);
        postRegister(bus, Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE);
        postRegister(bus, Registries.MENU, BuiltInRegistries.MENU);
        postRegister(bus, Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB);
        bus.post(new RegisterPayloadHandlersEvent());
        modBus = bus;
    }

    private static <T> void postRegister(IEventBus bus, ResourceKey<Registry<T>> key, Registry<T> registry) {
        bus.post(new RegisterEvent(key, registry));
    }

    /** The mod class takes the mod bus and, if it asks, the side; as the loader passes them. */
    private static void construct(Class<?> modClass, IEventBus bus) {
        Constructor<?> constructor = modClass.getConstructors().length == 1 ? modClass.getConstructors()[0] : null;
        if (constructor == null) {
            throw new IllegalStateException(modClass.getName() + " needs exactly one public constructor");
        }
        Object[] args = new Object[constructor.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> type = constructor.getParameterTypes()[i];
            if (type != IEventBus.class) {
                throw new IllegalStateException(modClass.getName() + " constructor takes an unsupported " + type.getName());
            }
            args[i] = bus;
        }
        try {
            constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Constructing " + modClass.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every class in the classpath roots that hold the mods file, loaded without running its initialisers. */
    private static List<Class<?>> modClasses() {
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<String> names = new ArrayList<>();
        try {
            for (URL toml : Collections.list(loader.getResources(MODS_TOML))) {
                if (toml.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) toml.openConnection();
                    // Uncached, so closing the jar here cannot close it under anyone else.
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        for (JarEntry entry : Collections.list(jar.entries())) {
                            addClassName(entry.getName(), names);
                        }
                    }
                } else {
                    // The toml is <root>/META-INF/neoforge.mods.toml.
                    Path root = Path.of(toml.toURI()).getParent().getParent();
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            addClassName(root.relativize(file).toString().replace(File.separatorChar, '/'), names);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                classes.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return classes;
    }

    private static void addClassName(String path, List<String> names) {
        if (path.endsWith(".class") && !path.endsWith("module-info.class") && !path.endsWith("package-info.class")) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }
}
