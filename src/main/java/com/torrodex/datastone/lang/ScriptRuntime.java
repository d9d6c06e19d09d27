/*
 * Interprets a small scripting language for a processor block. Lexer turns the source into tokens,
 * Parser builds a tree of Program, FunctionDef, Stmt and Expr nodes by recursive descent, and
 * Program.run executes that tree against a chain of RuntimeContext scopes. Statements report their
 * outcome by returning a value, with the shared RuntimeValue markers standing for fall-through,
 * break and continue, while sleep ends the whole run by throwing SleepSignal. A called name
 * resolves first to the script's own functions and then to built-ins that reach the host's memory,
 * disk and channel, or the block entity on a numbered side of the processor. Member access on the
 * block, port, store and disk objects goes through callMember, and sideFromNumber turns each side
 * number into a Direction.
 */
package com.torrodex.datastone.lang;

import com.torrodex.datastone.blockentity.BlockScannerBlockEntity;
import com.torrodex.datastone.blockentity.ChestInterfaceBlockEntity;
import com.torrodex.datastone.blockentity.DataCableBlockEntity;
import com.torrodex.datastone.blockentity.EntitySensorBlockEntity;
import com.torrodex.datastone.blockentity.GPUBlockEntity;
import com.torrodex.datastone.blockentity.InterruptBlockEntity;
import com.torrodex.datastone.blockentity.ItemDetectorBlockEntity;
import com.torrodex.datastone.blockentity.ProcessorBlockEntity;
import com.torrodex.datastone.blockentity.StorageBlockEntity;
import com.torrodex.datastone.blockentity.WiFiBlockEntity;
import com.torrodex.datastone.data.DataNetwork;
import com.torrodex.datastone.data.DataStore;
import com.torrodex.datastone.data.DataValue;
import com.torrodex.datastone.data.VirtualDisk;

import java.util.ArrayDeque;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Scripting language runtime.
 *
 * Scripts are parsed into an executable tree and run against the hosting
 * processor. Block access is exposed through block.out(n), block.in(n) and
 * block.side(n).data.
 */
public final class ScriptRuntime {
    /**
     * World the processor lives in; every neighbour lookup, signal read and network broadcast goes
     * through it.
     */
    private final Level level;
    /**
     * Processor position; each side-based built-in finds its target block with
     * pos.relative(direction).
     */
    private final BlockPos pos;
    /**
     * The processor this runtime serves; its memory, disk, channel, input, output, redstone and
     * sleep calls back the matching built-ins.
     */
    private final ProcessorBlockEntity host;

    public ScriptRuntime(Level level, BlockPos pos, ProcessorBlockEntity host) {
        this.level = level;
        this.pos = pos;
        this.host = host;
    }

    /**
     * Shorthand that runs the script with entry point "main" and no arguments.
     */
    public DataValue execute(String source) {
        return execute(source, "main", java.util.List.of());
    }

    /**
     * Lexes and parses the whole source again on each call and runs it in a new root context, so
     * script variables never carry over between calls; only state kept by the host, such as
     * memory, disk or channel, does. Parse errors and SleepSignal leave this method as exceptions.
     */
    public DataValue execute(String source, String entryPoint, java.util.List<DataValue> args) {
        Parser parser = new Parser(source);
        Program program = parser.parseProgram();
        RuntimeContext ctx = new RuntimeContext();
        // A null argument list is replaced by an empty one, so the entry function sees all its
        // parameters as null.
        return program.run(ctx, entryPoint, args == null ? java.util.List.of() : args);
    }

    /**
     * One variable scope. The root context holds the built-in names; child contexts hold block
     * locals or call parameters and fall back to their parent for any name they lack.
     */
    public final class RuntimeContext {
        /**
         * Variables defined in this scope only; let always writes here, while assignment may write
         * to an outer scope.
         */
        private final Map<String, DataValue> vars = new HashMap<>();
        /**
         * Script functions by name. The root gets them from Program.run, and each child gets a
         * copy at creation.
         */
        private final Map<String, FunctionDef> functions = new HashMap<>();
        /**
         * Enclosing scope for lookups and assignment; null only in the root context.
         */
        private RuntimeContext parent;

        /**
         * Installs the names every script starts with: the block API, the host's memory and disk,
         * the host itself as self, and the three literal words.
         */
        RuntimeContext() {
            vars.put("block", new DataValue.NativeValue(new BlockApi(this)));
            vars.put("memory", new DataValue.NativeValue(host.memory()));
            vars.put("disk", new DataValue.NativeValue(host.disk()));
            vars.put("self", new DataValue.NativeValue(host));
            vars.put("true", new DataValue.BoolValue(true));
            vars.put("false", new DataValue.BoolValue(false));
            vars.put("null", DataValue.NullValue.INSTANCE);
        }

        ProcessorBlockEntity getHost() { return host; }
        /**
         * Looks a name up through the scope chain, nearest first. The function table is checked
         * only once there is no parent, so in practice at the root, and an unknown name yields
         * null instead of an error. For example, resolving "x" in a block nested in main checks
         * the block, then main's parameter scope, then each outer scope up to the root.
         */
        DataValue resolve(String name) {
            if (vars.containsKey(name)) return vars.get(name);
            if (parent != null) return parent.resolve(name);
            if (functions.containsKey(name)) return new DataValue.NativeValue(functions.get(name));
            return DataValue.NullValue.INSTANCE;
        }

        /**
         * Stores into the nearest context that holds the name, or defines it here when none does.
         */
        void assign(String name, DataValue value) {
            // For example, with x defined at the root and the statement x = 5 run two blocks deep,
            // the walk stops at the root and updates it there; with x defined nowhere, x is
            // created in the innermost block and is gone once that block ends.
            RuntimeContext owner = this;
            while (owner != null && !owner.vars.containsKey(name)) owner = owner.parent;
            (owner == null ? this : owner).vars.put(name, value);
        }

        /**
         * A script function takes precedence over a built-in with the same name. Built-ins read
         * missing arguments as "" or 0 through string and toNumber, and an unrecognised name
         * yields null. Number arguments are truncated to int where a side, index or count is
         * needed, so 2.9 becomes 2.
         */
        DataValue callFunction(String name, java.util.List<DataValue> args) {
            FunctionDef fn = functions.get(name);
            if (fn == null) {
                return switch (name) {
                    case "input" -> input((int) toNumber(args, 0));
                    // Called with only a side, output sends null on that side.
                    case "output" -> { output((int) toNumber(args, 0), args.size() > 1 ? args.get(1) : DataValue.NullValue.INSTANCE); yield DataValue.NullValue.INSTANCE; }
                    // mem and set_mem act on the same host memory that scripts can also reach
                    // through the memory variable.
                    case "mem" -> host.memory().get(string(args, 0));
                    case "set_mem" -> { host.memory().put(string(args, 0), args.size() > 1 ? args.get(1) : DataValue.NullValue.INSTANCE); yield DataValue.NullValue.INSTANCE; }
                    case "read" -> read(string(args, 0));
                    case "write" -> { write(string(args, 0), args.size() > 1 ? args.get(1) : DataValue.NullValue.INSTANCE); yield DataValue.NullValue.INSTANCE; }
                    case "exists" -> new DataValue.BoolValue(exists(string(args, 0)));
                    case "delete" -> { delete(string(args, 0)); yield DataValue.NullValue.INSTANCE; }
                    case "redstone" -> redstone((int) toNumber(args, 0));
                    case "set_redstone" -> { setRedstone((int) toNumber(args, 0), (int) toNumber(args, 1)); yield DataValue.NullValue.INSTANCE; }
                    // sleep with a positive tick count never returns here; it unwinds the run by
                    // throwing SleepSignal.
                    case "sleep" -> { sleep((int) toNumber(args, 0)); yield DataValue.NullValue.INSTANCE; }
                    case "send" -> { send(string(args, 0), args.size() > 1 ? args.get(1) : DataValue.NullValue.INSTANCE); yield DataValue.NullValue.INSTANCE; }
                    // channel reads and set_channel writes the host's own channel, not that of a
                    // neighbouring WiFi block.
                    case "channel" -> new DataValue.StringValue(host.channel());
                    case "set_channel" -> { host.channel(string(args, 0)); yield DataValue.NullValue.INSTANCE; }
                    // list returns the entry names under a disk path as an array of strings.
                    case "list" -> new DataValue.ArrayValue(list(string(args, 0)));
                    case "mkdir" -> { mkdir(string(args, 0)); yield DataValue.NullValue.INSTANCE; }
                    // side returns the Direction itself wrapped as a native value, mapped the same
                    // way as every other side number.
                    case "side" -> new DataValue.NativeValue(sideFromNumber((int) toNumber(args, 0)));
                    // storage_write takes side, key, value; storage_read takes side, key and
                    // searches through cables as well.
                    case "storage_write" -> { storageWrite((int) toNumber(args, 0), string(args, 1), args.size() > 2 ? args.get(2) : DataValue.NullValue.INSTANCE); yield DataValue.NullValue.INSTANCE; }
                    case "storage_read" -> storageRead((int) toNumber(args, 0), string(args, 1));

                    // String functions
                    case "str_split" -> { String str = string(args, 0); String delim = string(args, 1); String[] parts = str.split(java.util.regex.Pattern.quote(delim), -1); java.util.List<DataValue> result = new java.util.ArrayList<>(); for (String part : parts) { result.add(new DataValue.StringValue(part)); } yield new DataValue.ArrayValue(result); }
                    // Case changes use the JVM default locale, as the no-argument toUpperCase and
                    // toLowerCase do.
                    case "str_upper" -> new DataValue.StringValue(string(args, 0).toUpperCase());
                    case "str_lower" -> new DataValue.StringValue(string(args, 0).toLowerCase());
                    // Both bounds are clamped to the string. For "hello" with start 3 and end 10,
                    // start stays 3 and end becomes 5, giving "lo"; a negative start becomes 0,
                    // and an end before start gives "".
                    case "str_substring" -> { String str = string(args, 0); int start = Math.min(str.length(), Math.max(0, (int) toNumber(args, 1))); int end = args.size() > 2 ? (int) toNumber(args, 2) : str.length(); yield new DataValue.StringValue(str.substring(start, Math.max(start, Math.min(str.length(), end)))); }
                    // Gives -1 when the second string does not occur in the first.
                    case "str_indexOf" -> new DataValue.IntValue(string(args, 0).indexOf(string(args, 1)));
                    case "str_replace" -> new DataValue.StringValue(string(args, 0).replace(string(args, 1), string(args, 2)));
                    case "str_trim" -> new DataValue.StringValue(string(args, 0).trim());
                    // An index outside the string yields null instead of an exception.
                    case "str_charAt" -> { String str = string(args, 0); int idx = (int) toNumber(args, 1); yield idx >= 0 && idx < str.length() ? new DataValue.StringValue(String.valueOf(str.charAt(idx))) : DataValue.NullValue.INSTANCE; }
                    case "str_length" -> new DataValue.IntValue(string(args, 0).length());
                    case "str_contains" -> new DataValue.BoolValue(string(args, 0).contains(string(args, 1)));
                    case "str_startsWith" -> new DataValue.BoolValue(string(args, 0).startsWith(string(args, 1)));
                    case "str_endsWith" -> new DataValue.BoolValue(string(args, 0).endsWith(string(args, 1)));
                    // A negative count is raised to 0, giving "".
                    case "str_repeat" -> { String str = string(args, 0); int times = (int) toNumber(args, 1); yield new DataValue.StringValue(str.repeat(Math.max(0, times))); }
                    case "str_reverse" -> { String str = string(args, 0); yield new DataValue.StringValue(new StringBuilder(str).reverse().toString()); }
                    // str_join needs at least one argument; a first argument that is not an array
                    // gives null, and each element is written with asString, so [1, 2] joined by
                    // "-" reads as the two asString texts with "-" between them.
                    case "str_join" -> { DataValue arrVal = args.get(0); String delim = string(args, 1); if (arrVal instanceof DataValue.ArrayValue arr) { StringBuilder sb = new StringBuilder(); for (int i = 0; i < arr.values().size(); i++) { if (i > 0) sb.append(delim); sb.append(arr.values().get(i).asString()); } yield new DataValue.StringValue(sb.toString()); } yield DataValue.NullValue.INSTANCE; }

                    // Array utility functions
                    case "arr_length" -> { DataValue val = args.get(0); yield val instanceof DataValue.ArrayValue arr ? new DataValue.IntValue(arr.values().size()) : new DataValue.IntValue(0); }
                    // arr_push and arr_pop change the array value in place and are read by every
                    // variable holding that same array; both need at least one argument.
                    case "arr_push" -> { if (args.get(0) instanceof DataValue.ArrayValue arr) { arr.values().add(args.size() > 1 ? args.get(1) : DataValue.NullValue.INSTANCE); } yield DataValue.NullValue.INSTANCE; }
                    // Gives and removes the last element; an empty or non-array first argument
                    // gives null.
                    case "arr_pop" -> args.get(0) instanceof DataValue.ArrayValue arr && !arr.values().isEmpty() ? arr.values().remove(arr.values().size() - 1) : DataValue.NullValue.INSTANCE;
                    // An index outside the array, or a first argument that is not an array, yields
                    // null.
                    case "arr_get" -> { if (args.get(0) instanceof DataValue.ArrayValue arr) { int idx = (int) toNumber(args, 1); yield idx >= 0 && idx < arr.values().size() ? arr.values().get(idx) : DataValue.NullValue.INSTANCE; } yield DataValue.NullValue.INSTANCE; }
                    // Elements are compared by their asString text, not by type, so arr_contains
                    // and arr_indexOf match whenever the two texts are equal.
                    case "arr_contains" -> { if (args.get(0) instanceof DataValue.ArrayValue arr) { DataValue search = args.size() > 1 ? args.get(1) : DataValue.NullValue.INSTANCE; yield new DataValue.BoolValue(arr.values().stream().anyMatch(v -> v.asString().equals(search.asString()))); } yield new DataValue.BoolValue(false); }
                    // Returns the index of the first match, or -1 when nothing matches or the
                    // first argument is not an array.
                    case "arr_indexOf" -> { if (args.get(0) instanceof DataValue.ArrayValue arr) { DataValue search = args.size() > 1 ? args.get(1) : DataValue.NullValue.INSTANCE; for (int i = 0; i < arr.values().size(); i++) { if (arr.values().get(i).asString().equals(search.asString())) yield new DataValue.IntValue(i); } } yield new DataValue.IntValue(-1); }
                    // Clamps like str_substring and copies the range into a new list. For an array
                    // of 4 elements, start -1 and end 10 become 0 and 4, copying all four; with no
                    // end argument the slice runs to the end.
                    case "arr_slice" -> { if (args.get(0) instanceof DataValue.ArrayValue arr) { int start = (int) toNumber(args, 1); int end = args.size() > 2 ? (int) toNumber(args, 2) : arr.values().size(); start = Math.min(arr.values().size(), Math.max(0, start)); end = Math.max(start, Math.min(arr.values().size(), end)); yield new DataValue.ArrayValue(new java.util.ArrayList<>(arr.values().subList(start, end))); } yield new DataValue.ArrayValue(new java.util.ArrayList<>()); }
                    // range(0, 5, 2) gives [0, 2, 4], range(5, 0, -2) gives [5, 3, 1], and a step
                    // of 0 gives an empty array. The end is never included.
                    case "range" -> { int start = (int) toNumber(args, 0); int end = (int) toNumber(args, 1); int step = args.size() > 2 ? (int) toNumber(args, 2) : 1; java.util.List<DataValue> result = new java.util.ArrayList<>(); if (step > 0) { for (int i = start; i < end; i += step) { result.add(new DataValue.IntValue(i)); } } else if (step < 0) { for (int i = start; i > end; i += step) { result.add(new DataValue.IntValue(i)); } } yield new DataValue.ArrayValue(result); }

                    // Math functions
                    case "math_abs" -> new DataValue.FloatValue((float) Math.abs(toNumber(args, 0)));
                    // Math results are floats, except floor, ceil and round, which give ints.
                    case "math_min" -> new DataValue.FloatValue((float) Math.min(toNumber(args, 0), toNumber(args, 1)));
                    case "math_max" -> new DataValue.FloatValue((float) Math.max(toNumber(args, 0), toNumber(args, 1)));
                    case "math_floor" -> new DataValue.IntValue((int) Math.floor(toNumber(args, 0)));
                    case "math_ceil" -> new DataValue.IntValue((int) Math.ceil(toNumber(args, 0)));
                    // Math.round on a double gives a long, then truncated to int; 2.5 rounds to 3
                    // and -2.5 to -2.
                    case "math_round" -> new DataValue.IntValue((int) Math.round(toNumber(args, 0)));
                    case "math_sqrt" -> new DataValue.FloatValue((float) Math.sqrt(toNumber(args, 0)));
                    case "math_pow" -> new DataValue.FloatValue((float) Math.pow(toNumber(args, 0), toNumber(args, 1)));
                    // Gives a float in the range 0 (included) to 1 (excluded).
                    case "math_random" -> new DataValue.FloatValue((float) Math.random());

                    // WiFi
                    case "wifi_send" -> { wifiSend((int) toNumber(args, 0), string(args, 1), args.size() > 2 ? args.get(2) : DataValue.NullValue.INSTANCE); yield DataValue.NullValue.INSTANCE; }
                    // Each wifi built-in takes the side of the adjacent WiFi block first.
                    case "wifi_receive" -> wifiReceive((int) toNumber(args, 0), string(args, 1));
                    case "wifi_set_channel" -> { wifiSetChannel((int) toNumber(args, 0), string(args, 1)); yield DataValue.NullValue.INSTANCE; }
                    case "wifi_get_channel" -> wifiGetChannel((int) toNumber(args, 0));

                    // Scanner
                    case "scan_blocks" -> scanBlocks((int) toNumber(args, 0), (int) toNumber(args, 1));
                    // scan_block_at takes a side and an x, y, z offset from the scanner block, not
                    // from the processor.
                    case "scan_block_at" -> scanBlockAt((int) toNumber(args, 0), (int) toNumber(args, 1), (int) toNumber(args, 2), (int) toNumber(args, 3));

                    // Entity Sensor
                    case "scan_entities" -> scanEntities((int) toNumber(args, 0), (int) toNumber(args, 1));
                    case "scan_players" -> scanPlayers((int) toNumber(args, 0), (int) toNumber(args, 1));

                    // Chest Interface
                    case "chest_list" -> chestList((int) toNumber(args, 0));
                    // Chest built-ins take the side of the adjacent chest interface first; extract
                    // and insert default to an amount of 1.
                    case "chest_count" -> chestCount((int) toNumber(args, 0), string(args, 1));
                    case "chest_extract" -> chestExtract((int) toNumber(args, 0), string(args, 1), args.size() > 2 ? (int) toNumber(args, 2) : 1);
                    case "chest_insert" -> chestInsert((int) toNumber(args, 0), string(args, 1), args.size() > 2 ? (int) toNumber(args, 2) : 1);

                    // Item Detector
                    case "scan_items" -> scanItems((int) toNumber(args, 0), (int) toNumber(args, 1));

                    // JSON Serialization
                    case "json_parse" -> jsonParse(string(args, 0));
                    // json_stringify needs at least one argument.
                    case "json_stringify" -> jsonStringify(args.get(0));

                    // Crypto/Encoding
                    case "hash_md5" -> hashMd5(string(args, 0));
                    // Both hashes give lowercase hex text of the UTF-8 bytes of the input.
                    case "hash_sha256" -> hashSha256(string(args, 0));
                    // Both AES built-ins take the text first and the key second.
                    case "encrypt_aes" -> encryptAes(string(args, 0), string(args, 1));
                    case "decrypt_aes" -> decryptAes(string(args, 0), string(args, 1));
                    // Scripts pass the text first and the pattern second, as the guidebook shows.
                    case "regex_match" -> regexMatch(string(args, 1), string(args, 0));
                    case "regex_replace" -> regexReplace(string(args, 1), string(args, 0), string(args, 2));
                    case "regex_test" -> regexTest(string(args, 1), string(args, 0));
                    // Encoding works on the UTF-8 bytes of the text, and decoding reads the bytes
                    // back as UTF-8.
                    case "base64_encode" -> base64Encode(string(args, 0));
                    case "base64_decode" -> base64Decode(string(args, 0));

                    // GPU
                    case "gpu_thread_count" -> gpuThreadCount((int) toNumber(args, 0));

                    // Interrupt
                    case "interrupt_send" -> { interruptSend((int) toNumber(args, 0), string(args, 1), string(args, 2)); yield DataValue.NullValue.INSTANCE; }
                    // Interrupt built-ins address the adjacent interrupt block on the given side;
                    // interrupt_send takes side, name, data.
                    case "interrupt_check" -> interruptCheck((int) toNumber(args, 0));
                    case "interrupt_read" -> interruptRead((int) toNumber(args, 0));
                    case "interrupt_clear" -> { interruptClear((int) toNumber(args, 0)); yield DataValue.NullValue.INSTANCE; }

                    // Any other name, including a misspelled one, yields null rather than raising
                    // an error.
                    default -> DataValue.NullValue.INSTANCE;
                };
            }
            // The call scope is a child of the calling context, not of the root, so a function
            // body can read and assign the caller's variables that it does not shadow. Parameters
            // beyond the arguments given are bound to null and extra arguments are ignored: f(a,
            // b) called as f(1) binds a to 1 and b to null.
            RuntimeContext child = child();
            for (int i = 0; i < fn.params.size(); i++) child.vars.put(fn.params.get(i), i < args.size() ? args.get(i) : DataValue.NullValue.INSTANCE);
            // run turns a body that ends without ret into null.
            return fn.body.run(child);
        }

        /**
         * The child copies the function table as it is now, so a function registered on this
         * context later is not visible through an existing child's callFunction.
         */
        RuntimeContext child() {
            RuntimeContext next = new RuntimeContext(false);
            next.functions.putAll(functions);
            next.parent = this;
            return next;
        }

        // Bare context without the built-in variables; child() links it to the parent, where names
        // it does not hold are looked up.
        private RuntimeContext(boolean dummy) {}

        /**
         * input and output go through the host, which receives the Direction from sideFromNumber.
         */
        DataValue input(int side) {
            return host.readInput(level, sideFromNumber(side));
        }

        void output(int side, DataValue value) {
            host.sendOutput(level, sideFromNumber(side), value);
        }

        /**
         * Reads the signal that the neighbouring block on that side emits, as the level reports it
         * toward that direction.
         */
        DataValue redstone(int side) {
            return new DataValue.IntValue(level.getSignal(pos.relative(sideFromNumber(side)), sideFromNumber(side)));
        }

        /**
         * The host applies the power level; the value is passed on unchanged.
         */
        void setRedstone(int side, int power) {
            host.redstoneOut(sideFromNumber(side), power);
        }

        /**
         * Zero or negative ticks return at once and the script continues; otherwise the host is
         * told to sleep before SleepSignal unwinds the run.
         */
        void sleep(int ticks) {
            if (ticks <= 0) return;
            host.sleep(ticks);
            throw new SleepSignal();
        }

        /**
         * read, write, exists, delete and mkdir pass the path to the host disk as is.
         */
        DataValue read(String path) {
            return host.disk().read(path);
        }

        void write(String path, DataValue value) {
            host.disk().write(path, value);
        }

        boolean exists(String path) {
            return host.disk().exists(path);
        }

        void delete(String path) {
            host.disk().delete(path);
        }

        /**
         * Wraps each entry name from the host disk as a string value, keeping the disk's order.
         */
        java.util.List<DataValue> list(String path) {
            java.util.ArrayList<DataValue> out = new java.util.ArrayList<>();
            for (String entry : host.disk().list(path)) out.add(new DataValue.StringValue(entry));
            return out;
        }

        void mkdir(String path) {
            host.disk().mkdir(path);
        }

        /**
         * Broadcasts through the host on the named channel.
         */
        void send(String channel, DataValue value) {
            host.sendChannel(level, channel, value);
        }

        void storageWrite(int side, String key, DataValue value) {
            // Writes only to a storage block directly on that side; no cable search happens here.
            Direction direction = sideFromNumber(side);
            BlockPos storagePos = pos.relative(direction);
            BlockEntity be = level.getBlockEntity(storagePos);
            if (be instanceof StorageBlockEntity storage) {
                // The value goes to both the block's store and its disk under "/" + key, so a
                // later storageRead finds it on the disk first.
                storage.store().put(key, value);
                storage.disk().write("/" + key, value);
                // setChanged marks the block entity as needing to be saved.
                storage.setChanged();
            }
            // The broadcast happens even when no storage block is on that side.
            DataNetwork.sendChannel(level, storagePos, key, value);
        }

        /**
         * Searches breadth-first from the neighbour on the given side, passing through data
         * cables, and reads the key from the first storage block reached.
         */
        DataValue storageRead(int side, String key) {
            Direction direction = sideFromNumber(side);
            BlockPos startPos = pos.relative(direction);
            // Positions still to visit, oldest first, so nearer storage blocks are reached before
            // farther ones.
            ArrayDeque<BlockPos> queue = new ArrayDeque<>();
            HashSet<BlockPos> visited = new HashSet<>();
            queue.add(startPos);

            while (!queue.isEmpty()) {
                BlockPos currentPos = queue.removeFirst();
                // A position can be queued more than once through different cables; visited skips
                // the repeats and keeps the search finite.
                if (!visited.add(currentPos)) continue;
                BlockEntity be = level.getBlockEntity(currentPos);
                // Empty space or a plain block ends that branch of the search.
                if (be == null) continue;

                if (be instanceof StorageBlockEntity storage) {
                    DataValue diskValue = storage.disk().read("/" + key);
                    // A value on the storage block's disk takes priority; the store is checked
                    // only when the disk has none.
                    DataValue result = diskValue.isNull() ? storage.store().get(key) : diskValue;
                    // Found values are rebroadcast only on the server side and only when non-null,
                    // but the value is returned either way.
                    if (!level.isClientSide && !result.isNull()) {
                        DataNetwork.sendChannel(level, currentPos, key, result);
                    }
                    return result;
                }

                // Only cables extend the search, to all six neighbours; any other block entity
                // that is not storage is a dead end.
                if (be instanceof DataCableBlockEntity) {
                    for (Direction dir : Direction.values()) {
                        queue.add(currentPos.relative(dir));
                    }
                }
            }
            // Null when the search ran out of cable without reaching storage.
            return DataValue.NullValue.INSTANCE;
        }

        void wifiSend(int side, String channel, DataValue value) {
            // Targets only the block directly on that side; without a WiFi block there, the send
            // is silently dropped.
            Direction direction = sideFromNumber(side);
            BlockPos wifiPos = pos.relative(direction);
            BlockEntity be = level.getBlockEntity(wifiPos);
            if (be instanceof WiFiBlockEntity wifi) {
                wifi.sendWireless(level, channel, value);
            }
        }

        DataValue wifiReceive(int side, String channel) {
            // Null when no WiFi block is on that side.
            Direction direction = sideFromNumber(side);
            BlockPos wifiPos = pos.relative(direction);
            BlockEntity be = level.getBlockEntity(wifiPos);
            if (be instanceof WiFiBlockEntity wifi) {
                return wifi.receiveWireless(channel);
            }
            return DataValue.NullValue.INSTANCE;
        }

        void wifiSetChannel(int side, String channel) {
            // Changes the WiFi block's channel, not the host's.
            Direction direction = sideFromNumber(side);
            BlockPos wifiPos = pos.relative(direction);
            BlockEntity be = level.getBlockEntity(wifiPos);
            if (be instanceof WiFiBlockEntity wifi) {
                wifi.setChannel(channel);
            }
        }

        DataValue wifiGetChannel(int side) {
            // Gives "" when no WiFi block is on that side, so a script cannot tell that apart from
            // a WiFi block whose channel text is empty.
            Direction direction = sideFromNumber(side);
            BlockPos wifiPos = pos.relative(direction);
            BlockEntity be = level.getBlockEntity(wifiPos);
            if (be instanceof WiFiBlockEntity wifi) {
                return new DataValue.StringValue(wifi.getChannel());
            }
            return new DataValue.StringValue("");
        }

        // Scanner functions
        DataValue scanBlocks(int side, int radius) {
            // An empty array stands for both a missing scanner and a scan that found nothing.
            Direction direction = sideFromNumber(side);
            BlockPos scannerPos = pos.relative(direction);
            BlockEntity be = level.getBlockEntity(scannerPos);
            if (be instanceof BlockScannerBlockEntity scanner) {
                return scanner.scanBlocks(level, radius);
            }
            return new DataValue.ArrayValue(new java.util.ArrayList<>());
        }

        DataValue scanBlockAt(int side, int x, int y, int z) {
            // The offset is added to the scanner's position: a scanner on the processor's side
            // with offset (0, 1, 0) reads the block above the scanner.
            Direction direction = sideFromNumber(side);
            BlockPos scannerPos = pos.relative(direction);
            BlockEntity be = level.getBlockEntity(scannerPos);
            if (be instanceof BlockScannerBlockEntity scanner) {
                return scanner.scanBlockAt(level, scannerPos.offset(x, y, z));
            }
            return DataValue.NullValue.INSTANCE;
        }

        // Entity Sensor functions
        DataValue scanEntities(int side, int radius) {
            // scanEntities and scanPlayers both call the sensor; the final flag is false for all
            // entities here and true for players in scanPlayers.
            Direction direction = sideFromNumber(side);
            BlockPos sensorPos = pos.relative(direction);
            BlockEntity be = level.getBlockEntity(sensorPos);
            if (be instanceof EntitySensorBlockEntity sensor) {
                return sensor.scanEntities(level, radius, false);
            }
            return new DataValue.ArrayValue(new java.util.ArrayList<>());
        }

        DataValue scanPlayers(int side, int radius) {
            Direction direction = sideFromNumber(side);
            BlockPos sensorPos = pos.relative(direction);
            BlockEntity be = level.getBlockEntity(sensorPos);
            if (be instanceof EntitySensorBlockEntity sensor) {
                return sensor.scanEntities(level, radius, true);
            }
            return new DataValue.ArrayValue(new java.util.ArrayList<>());
        }

        // Chest Interface functions
        DataValue chestList(int side) {
            // The side direction is passed on to the chest interface along with the lookup.
            Direction direction = sideFromNumber(side);
            BlockPos chestInterfacePos = pos.relative(direction);
            BlockEntity be = level.getBlockEntity(chestInterfacePos);
            if (be instanceof ChestInterfaceBlockEntity chestInterface) {
                return chestInterface.listItems(direction);
            }
            return new DataValue.ArrayValue(new java.util.ArrayList<>());
        }

        DataValue chestCount(int side, String itemName) {
            // Gives 0 when no chest interface is on that side.
            Direction direction = sideFromNumber(side);
            BlockPos chestInterfacePos = pos.relative(direction);
            BlockEntity be = level.getBlockEntity(chestInterfacePos);
            if (be instanceof ChestInterfaceBlockEntity chestInterface) {
                return new DataValue.IntValue(chestInterface.countItem(direction, itemName));
            }
            return new DataValue.IntValue(0);
        }

        DataValue chestExtract(int side, String itemName, int amount) {
            // Returns the amount the interface reports as extracted, which can be less than asked;
            // 0 without an interface.
            Direction direction = sideFromNumber(side);
            BlockPos chestInterfacePos = pos.relative(direction);
            BlockEntity be = level.getBlockEntity(chestInterfacePos);
            if (be instanceof ChestInterfaceBlockEntity chestInterface) {
                int extracted = chestInterface.extractItem(direction, itemName, amount);
                return new DataValue.IntValue(extracted);
            }
            return new DataValue.IntValue(0);
        }

        DataValue chestInsert(int side, String itemName, int amount) {
            // Returns the amount the interface reports as inserted; 0 without an interface.
            Direction direction = sideFromNumber(side);
            BlockPos chestInterfacePos = pos.relative(direction);
            BlockEntity be = level.getBlockEntity(chestInterfacePos);
            if (be instanceof ChestInterfaceBlockEntity chestInterface) {
                int inserted = chestInterface.insertItem(direction, itemName, amount);
                return new DataValue.IntValue(inserted);
            }
            return new DataValue.IntValue(0);
        }

        // Item Detector functions
        DataValue scanItems(int side, int radius) {
            // An empty array stands for both a missing detector and no items found.
            Direction direction = sideFromNumber(side);
            BlockPos detectorPos = pos.relative(direction);
            BlockEntity be = level.getBlockEntity(detectorPos);
            if (be instanceof ItemDetectorBlockEntity detector) {
                return detector.scanItems(level, radius);
            }
            return new DataValue.ArrayValue(new java.util.ArrayList<>());
        }

        // JSON Serialization functions
        DataValue jsonParse(String jsonString) {
            // Any exception while parsing becomes null, so malformed text never stops the script;
            // "" reaches Integer.parseInt and ends as null.
            try {
                return parseJsonValue(jsonString.trim());
            } catch (Exception e) {
                return DataValue.NullValue.INSTANCE;
            }
        }

        /**
         * Chooses the value kind from the first character after trimming; nested values come back
         * through here from the object and array parsers.
         */
        private DataValue parseJsonValue(String json) {
            json = json.trim();
            if (json.startsWith("{")) {
                return parseJsonObject(json);
            } else if (json.startsWith("[")) {
                return parseJsonArray(json);
            } else if (json.startsWith("\"")) {
                // A backslash keeps the character after it, so \" and \\ read back as " and \.
                return new DataValue.StringValue(json.substring(1, json.length() - 1).replaceAll("\\\\(.)", "$1"));
            } else if (json.equals("true")) {
                return new DataValue.BoolValue(true);
            } else if (json.equals("false")) {
                return new DataValue.BoolValue(false);
            } else if (json.equals("null")) {
                return DataValue.NullValue.INSTANCE;
            } else {
                try {
                    // A dot means float, read as double and narrowed. Anything else goes through
                    // Integer.parseInt, so "1e5" or "3000000000" gives null.
                    if (json.contains(".")) {
                        return new DataValue.FloatValue((float) Double.parseDouble(json));
                    } else {
                        return new DataValue.IntValue(Integer.parseInt(json));
                    }
                } catch (NumberFormatException e) {
                    return DataValue.NullValue.INSTANCE;
                }
            }
        }

        /**
         * Strips the braces, splits into top-level pairs, and splits each pair at its first colon;
         * a pair without a colon is skipped and a repeated key keeps its last value.
         */
        private DataValue parseJsonObject(String json) {
            java.util.Map<String, DataValue> map = new java.util.HashMap<>();
            json = json.substring(1, json.length() - 1).trim();
            if (json.isEmpty()) {
                return new DataValue.ObjectValue(map);
            }
            java.util.List<String> pairs = splitTopLevel(json);
            for (String pair : pairs) {
                String[] kv = pair.split(":", 2);
                if (kv.length == 2) {
                    // Every quote character is removed from the key, not only the outer pair.
                    String key = kv[0].trim().replace("\"", "");
                    DataValue value = parseJsonValue(kv[1].trim());
                    map.put(key, value);
                }
            }
            return new DataValue.ObjectValue(map);
        }

        /**
         * Strips the brackets and parses each top-level element; "[]" and "[ ]" both give an empty
         * array.
         */
        private DataValue parseJsonArray(String json) {
            java.util.List<DataValue> list = new java.util.ArrayList<>();
            json = json.substring(1, json.length() - 1).trim();
            if (json.isEmpty()) {
                return new DataValue.ArrayValue(list);
            }
            java.util.List<String> elements = splitTopLevel(json);
            for (String element : elements) {
                list.add(parseJsonValue(element.trim()));
            }
            return new DataValue.ArrayValue(list);
        }

        /**
         * Splits on the commas outside quotes and outside nested arrays and objects, so nested
         * values stay whole.
         */
        private java.util.List<String> splitTopLevel(String json) {
            // For 1,[2,3],"a,b" the pieces are 1, [2,3] and "a,b": depth rises at the bracket and
            // the comma inside quotes is skipped.
            java.util.List<String> parts = new java.util.ArrayList<>();
            int depth = 0;
            int start = 0;
            boolean quoted = false;
            for (int i = 0; i < json.length(); i++) {
                char c = json.charAt(i);
                // Inside quotes a backslash skips the character after it, so an escaped quote does
                // not end the string.
                if (quoted && c == '\\') i++;
                else if (c == '"') quoted = !quoted;
                else if (!quoted && (c == '[' || c == '{')) depth++;
                else if (!quoted && (c == ']' || c == '}')) depth--;
                else if (!quoted && depth == 0 && c == ',') { parts.add(json.substring(start, i)); start = i + 1; }
            }
            // The last piece is always added, so a trailing comma leaves an empty final piece that
            // parses to null.
            parts.add(json.substring(start));
            return parts;
        }

        /**
         * Wraps the JSON text built by valueToJson as a string value.
         */
        DataValue jsonStringify(DataValue value) {
            return new DataValue.StringValue(valueToJson(value));
        }

        /**
         * Object keys are written without escaping and in the map's iteration order. Floats use
         * Float's text form, so 0.5 becomes 0.5 and NaN becomes NaN, and null or native values
         * become null.
         */
        private String valueToJson(DataValue value) {
            if (value instanceof DataValue.StringValue s) {
                // Quotes and backslashes are escaped, so the text stays one JSON string.
                return "\"" + s.value().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            } else if (value instanceof DataValue.IntValue i) {
                return String.valueOf(i.value());
            } else if (value instanceof DataValue.FloatValue f) {
                return String.valueOf(f.value());
            } else if (value instanceof DataValue.BoolValue b) {
                return String.valueOf(b.value());
            } else if (value instanceof DataValue.ArrayValue a) {
                // Elements are converted recursively and joined with commas without spaces, so [1,
                // "a"] becomes [1,"a"].
                return "[" + a.values().stream().map(this::valueToJson).collect(Collectors.joining(",")) + "]";
            } else if (value instanceof DataValue.ObjectValue m) {
                return "{" + m.values().entrySet().stream()
                        .map(e -> "\"" + e.getKey() + "\":" + valueToJson(e.getValue()))
                        .collect(Collectors.joining(",")) + "}";
            } else {
                return "null";
            }
        }

        // MD5 Hash
        DataValue hashMd5(String input) {
            // MD5 gives 16 bytes, so the text is 32 hex digits. Masking with 0xff reads each byte
            // unsigned, so -1 becomes ff, and a byte below 16 is padded, so 10 becomes 0a rather
            // than a.
            try {
                java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
                byte[] hash = md.digest(input.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                StringBuilder hexString = new StringBuilder();
                for (byte b : hash) {
                    String hex = Integer.toHexString(0xff & b);
                    if (hex.length() == 1) hexString.append('0');
                    hexString.append(hex);
                }
                return new DataValue.StringValue(hexString.toString());
            } catch (Exception e) {
                return DataValue.NullValue.INSTANCE;
            }
        }

        // SHA-256 Hash
        DataValue hashSha256(String input) {
            try {
                // SHA-256 gives 32 bytes, so the text is 64 hex digits, built the same way as the
                // MD5 text.
                java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-256");
                byte[] hash = md.digest(input.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                StringBuilder hexString = new StringBuilder();
                for (byte b : hash) {
                    String hex = Integer.toHexString(0xff & b);
                    if (hex.length() == 1) hexString.append('0');
                    hexString.append(hex);
                }
                return new DataValue.StringValue(hexString.toString());
            } catch (Exception e) {
                return DataValue.NullValue.INSTANCE;
            }
        }

        // AES Encryption
        DataValue encryptAes(String data, String key) {
            try {
                // The key's UTF-8 bytes are cut or zero-padded to exactly 16, so the cipher always
                // gets a 128-bit key; "abc" becomes its 3 bytes followed by 13 zeros.
                byte[] keyBytes = new byte[16];
                byte[] keyData = key.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                System.arraycopy(keyData, 0, keyBytes, 0, Math.min(keyData.length, 16));

                javax.crypto.spec.SecretKeySpec secretKey = new javax.crypto.spec.SecretKeySpec(keyBytes, "AES");
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, secretKey);

                // PKCS5 padding rounds the output up to whole 16-byte blocks: a 5-byte text
                // encrypts to 16 bytes, which is 24 characters of Base64.
                byte[] encrypted = cipher.doFinal(data.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                return new DataValue.StringValue(Base64.getEncoder().encodeToString(encrypted));
            } catch (Exception e) {
                // Any failure gives null instead of an error value.
                return DataValue.NullValue.INSTANCE;
            }
        }

        // AES Decryption
        DataValue decryptAes(String encrypted, String key) {
            try {
                // The key must go through the same 16-byte cut or padding as in encryptAes, or the
                // same key text would not decrypt.
                byte[] keyBytes = new byte[16];
                byte[] keyData = key.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                System.arraycopy(keyData, 0, keyBytes, 0, Math.min(keyData.length, 16));

                javax.crypto.spec.SecretKeySpec secretKey = new javax.crypto.spec.SecretKeySpec(keyBytes, "AES");
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey);

                // The input must be the Base64 text encryptAes produced; bad Base64 or a padding
                // check failure ends in the catch and gives null.
                byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encrypted));
                return new DataValue.StringValue(new String(decrypted, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                return DataValue.NullValue.INSTANCE;
            }
        }

        // Regex Match
        DataValue regexMatch(String pattern, String text) {
            try {
                // Collects the full text of each match found scanning left to right, without
                // overlaps; an invalid pattern gives an empty array.
                java.util.regex.Pattern p = java.util.regex.Pattern.compile(pattern);
                java.util.regex.Matcher m = p.matcher(text);
                java.util.List<DataValue> matches = new java.util.ArrayList<>();
                while (m.find()) {
                    matches.add(new DataValue.StringValue(m.group()));
                }
                return new DataValue.ArrayValue(matches);
            } catch (Exception e) {
                return new DataValue.ArrayValue(new java.util.ArrayList<>());
            }
        }

        // Regex Replace
        DataValue regexReplace(String pattern, String text, String replacement) {
            try {
                // replaceAll treats $1 and the like in the replacement as group references; an
                // invalid pattern or replacement gives back the text unchanged.
                return new DataValue.StringValue(text.replaceAll(pattern, replacement));
            } catch (Exception e) {
                return new DataValue.StringValue(text);
            }
        }

        // Regex Test (returns true if the pattern is found in the text)
        DataValue regexTest(String pattern, String text) {
            try {
                // find succeeds on a match anywhere in the text, not only on a whole-text match;
                // an invalid pattern gives false.
                return new DataValue.BoolValue(java.util.regex.Pattern.compile(pattern).matcher(text).find());
            } catch (Exception e) {
                return new DataValue.BoolValue(false);
            }
        }

        // Base64 Encode
        DataValue base64Encode(String input) {
            try {
                // Uses the standard Base64 alphabet with padding.
                String encoded = Base64.getEncoder().encodeToString(input.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                return new DataValue.StringValue(encoded);
            } catch (Exception e) {
                return DataValue.NullValue.INSTANCE;
            }
        }

        // Base64 Decode
        DataValue base64Decode(String input) {
            try {
                // Text that is not valid Base64 gives null; decoded bytes that are not valid UTF-8
                // are read with replacement characters.
                byte[] decoded = Base64.getDecoder().decode(input);
                return new DataValue.StringValue(new String(decoded, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                return DataValue.NullValue.INSTANCE;
            }
        }

        // GPU functions
        DataValue gpuThreadCount(int side) {
            // Gives 0 when no GPU block is on that side.
            Direction direction = sideFromNumber(side);
            BlockPos gpuPos = pos.relative(direction);
            BlockEntity be = level.getBlockEntity(gpuPos);
            if (be instanceof GPUBlockEntity gpu) {
                return new DataValue.IntValue(gpu.getThreadCount());
            }
            return new DataValue.IntValue(0);
        }

        // Interrupt functions
        void interruptSend(int side, String signalName, String data) {
            // Without an interrupt block on that side the signal is dropped.
            Direction direction = sideFromNumber(side);
            BlockPos interruptPos = pos.relative(direction);
            BlockEntity be = level.getBlockEntity(interruptPos);
            if (be instanceof InterruptBlockEntity interrupt) {
                interrupt.sendInterrupt(signalName, data);
            }
        }

        DataValue interruptCheck(int side) {
            // False when no interrupt block is on that side.
            Direction direction = sideFromNumber(side);
            BlockPos interruptPos = pos.relative(direction);
            BlockEntity be = level.getBlockEntity(interruptPos);
            if (be instanceof InterruptBlockEntity interrupt) {
                return new DataValue.BoolValue(interrupt.hasInterrupts());
            }
            return new DataValue.BoolValue(false);
        }

        DataValue interruptRead(int side) {
            // Takes the next signal from pollInterrupt and returns it as an object with name, data
            // and timestamp, the timestamp narrowed to int; null when there is none or no
            // interrupt block.
            Direction direction = sideFromNumber(side);
            BlockPos interruptPos = pos.relative(direction);
            BlockEntity be = level.getBlockEntity(interruptPos);
            if (be instanceof InterruptBlockEntity interrupt) {
                InterruptBlockEntity.InterruptSignal signal = interrupt.pollInterrupt();
                if (signal != null) {
                    java.util.Map<String, DataValue> map = new java.util.HashMap<>();
                    map.put("name", new DataValue.StringValue(signal.name));
                    map.put("data", new DataValue.StringValue(signal.data));
                    map.put("timestamp", new DataValue.IntValue((int) signal.timestamp));
                    return new DataValue.ObjectValue(map);
                }
            }
            return DataValue.NullValue.INSTANCE;
        }

        void interruptClear(int side) {
            // Clears the interrupt block's signals; no effect without one on that side.
            Direction direction = sideFromNumber(side);
            BlockPos interruptPos = pos.relative(direction);
            BlockEntity be = level.getBlockEntity(interruptPos);
            if (be instanceof InterruptBlockEntity interrupt) {
                interrupt.clearInterrupts();
            }
        }

        /**
         * A missing argument reads as "", so string built-ins never see a missing value.
         */
        private String string(java.util.List<DataValue> args, int index) {
            return index < args.size() ? args.get(index).asString() : "";
        }

        /**
         * A missing argument reads as 0.0; present ones go through number, so "abc" is 0 and true
         * is 1.
         */
        private double toNumber(java.util.List<DataValue> args, int index) {
            return index < args.size() ? ScriptRuntime.number(args.get(index)) : 0.0;
        }
    }

    /**
     * Exposed to scripts as the block variable; it keeps the root context it was made with and
     * turns side numbers into ports or direct IO calls.
     */
    public static final class BlockApi {
        private final RuntimeContext ctx;
        BlockApi(RuntimeContext ctx) { this.ctx = ctx; }
        /**
         * in, out and side build the same kind of port; whether it reads or writes depends on
         * calling data with or without a value.
         */
        public PortApi in(int side) { return new PortApi(ctx, sideFromNumber(side)); }
        public PortApi out(int side) { return new PortApi(ctx, sideFromNumber(side)); }
        public PortApi side(int side) { return new PortApi(ctx, sideFromNumber(side)); }
        public DataValue input(int side) { return ctx.input(side); }
        public void output(int side, DataValue value) { ctx.output(side, value); }
        public DataValue redstone(int side) { return ctx.redstone(side); }
        public void redstoneOut(int side, int power) { ctx.setRedstone(side, power); }
        public DataValue read(String path) { return ctx.read(path); }
        public void write(String path, DataValue value) { ctx.write(path, value); }
        /**
         * The channel members act on the host's channel.
         */
        public DataValue channel() { return new DataValue.StringValue(ctx.getHost().channel()); }
        public void channel(String value) { ctx.getHost().channel(value); }
        /**
         * Fixed text for when the value is printed or joined as a string.
         */
        @Override public String toString() { return "block"; }
    }

    /**
     * A handle to one side of the processor. It stores the Direction and passes its ordinal back
     * through sideFromNumber, which maps any ordinal to the same Direction.
     */
    public static final class PortApi {
        private final RuntimeContext ctx;
        private final Direction side;
        PortApi(RuntimeContext ctx, Direction side) { this.ctx = ctx; this.side = side; }
        /**
         * Reads with no value and writes with one, matching the data member as dispatched by
         * callMember.
         */
        public DataValue data() { return ctx.input(side.ordinal()); }
        public void data(DataValue value) { ctx.output(side.ordinal(), value); }
        /**
         * Reads the incoming signal, or sets the outgoing power when given a level.
         */
        public DataValue redstone() { return ctx.redstone(side.ordinal()); }
        public void redstone(int power) { ctx.setRedstone(side.ordinal(), power); }
        public DataValue read(String path) { return ctx.read(path); }
        public void write(String path, DataValue value) { ctx.write(path, value); }
        public DataValue channel() { return new DataValue.StringValue(ctx.getHost().channel()); }
        public void channel(String value) { ctx.getHost().channel(value); }
        /**
         * Shows the Direction in the text, as port(...).
         */
        @Override public String toString() { return "port(" + side + ")"; }
    }

    /**
     * Every kind of tree node the parser builds; the sealed list lets type checks cover all cases.
     */
    public sealed interface Node permits Program, FunctionDef, Stmt, Expr {}

    /**
     * The parsed top-level sequence, in source order, of function definitions and statements.
     */
    public static final class Program implements Node {
        /**
         * Function definitions and statements mixed in their source order.
         */
        final java.util.List<Node> nodes;
        Program(java.util.List<Node> nodes) { this.nodes = nodes; }
        /**
         * Runs with entry point "main" and no arguments.
         */
        public DataValue run(RuntimeContext ctx) {
            return run(ctx, "main", java.util.List.of());
        }

        /**
         * Registers functions and runs statements in source order, then calls the entry function;
         * all top-level statements therefore run before the entry function is called.
         */
        public DataValue run(RuntimeContext ctx, String entryPoint, java.util.List<DataValue> args) {
            DataValue last = DataValue.NullValue.INSTANCE;
            for (Node node : nodes) {
                // A function is registered when the loop reaches it, so a top-level statement
                // before it cannot call it yet.
                if (node instanceof FunctionDef fn) ctx.functions.put(fn.name, fn);
                else if (node instanceof Stmt stmt) {
                    DataValue out = stmt.exec(ctx);
                    // A value other than the no-return marker, such as from a top-level ret, ends
                    // the run with that value and skips the entry call.
                    if (out != RuntimeValue.NO_RETURN) return out;
                    last = out == null ? last : out;
                }
            }
            // A named entry point is used only if a function of that name exists; otherwise the
            // run falls back to main.
            if (entryPoint != null && ctx.functions.containsKey(entryPoint)) {
                return ctx.callFunction(entryPoint, args == null ? java.util.List.of() : args);
            }
            // The fallback main always gets no arguments, even when arguments were passed for a
            // missing entry point.
            if (ctx.functions.containsKey("main")) return ctx.callFunction("main", java.util.List.of());
            return last;
        }
    }

    /**
     * A named function: parameter names in order and the block that forms its body.
     */
    public static final class FunctionDef implements Node {
        final String name;
        final java.util.List<String> params;
        final BlockStmt body;
        FunctionDef(String name, java.util.List<String> params, BlockStmt body) {
            this.name = name; this.params = params; this.body = body;
        }
    }

    /**
     * exec returns the no-return marker to let execution go on, the BREAK or CONTINUE marker for
     * loop control, or any other value as the result of ret.
     */
    public sealed interface Stmt extends Node permits LetStmt, AssignStmt, RetStmt, ExprStmt, IfStmt, BlockStmt, WhileStmt, ForStmt, BreakStmt, ContinueStmt {
        DataValue exec(RuntimeContext ctx);
    }

    /**
     * Each run opens a new child scope, so let inside a block is gone when the block ends.
     */
    public static final class BlockStmt implements Stmt {
        final java.util.List<Stmt> statements;
        BlockStmt(java.util.List<Stmt> statements) { this.statements = statements; }
        @Override public DataValue exec(RuntimeContext ctx) {
            RuntimeContext child = ctx.child();
            for (Stmt stmt : statements) {
                DataValue out = stmt.exec(child);
                // Stops at the first statement that returns a value or a loop marker and passes it
                // outward unchanged.
                if (out != RuntimeValue.NO_RETURN) return out;
            }
            return RuntimeValue.NO_RETURN;
        }
        public DataValue run(RuntimeContext ctx) {
            // A function body that ends without ret gives null, not the internal no-return marker.
            DataValue out = exec(ctx);
            return out == RuntimeValue.NO_RETURN ? DataValue.NullValue.INSTANCE : out;
        }
    }

    /**
     * Always defines in the current scope, shadowing any outer variable of the same name; a second
     * let with the same name just overwrites.
     */
    public static final class LetStmt implements Stmt {
        final String name;
        final Expr expr;
        LetStmt(String name, Expr expr) { this.name = name; this.expr = expr; }
        @Override public DataValue exec(RuntimeContext ctx) { ctx.vars.put(name, expr.eval(ctx)); return RuntimeValue.NO_RETURN; }
    }

    public static final class AssignStmt implements Stmt {
        final String name;
        final Expr expr;
        AssignStmt(String name, Expr expr) { this.name = name; this.expr = expr; }
        /**
         * Goes through assign, so an existing outer variable is updated instead of shadowed.
         */
        @Override public DataValue exec(RuntimeContext ctx) { ctx.assign(name, expr.eval(ctx)); return RuntimeValue.NO_RETURN; }
    }

    public static final class RetStmt implements Stmt {
        final Expr expr;
        RetStmt(Expr expr) { this.expr = expr; }
        /**
         * Returns the evaluated value, which every enclosing block passes outward until a function
         * body or the program ends.
         */
        @Override public DataValue exec(RuntimeContext ctx) { return expr.eval(ctx); }
    }

    public static final class ExprStmt implements Stmt {
        final Expr expr;
        ExprStmt(Expr expr) { this.expr = expr; }
        /**
         * The value is thrown away, so a call made for its effect returns the no-return marker.
         */
        @Override public DataValue exec(RuntimeContext ctx) { expr.eval(ctx); return RuntimeValue.NO_RETURN; }
    }

    /**
     * Branch results are passed through unchanged, so ret, break and continue inside a branch
     * reach the enclosing loop or function.
     */
    public static final class IfStmt implements Stmt {
        final Expr cond;
        final BlockStmt thenBlock;
        final BlockStmt elseBlock;
        IfStmt(Expr cond, BlockStmt thenBlock, BlockStmt elseBlock) { this.cond = cond; this.thenBlock = thenBlock; this.elseBlock = elseBlock; }
        @Override public DataValue exec(RuntimeContext ctx) {
            if (truthy(cond.eval(ctx))) return thenBlock.exec(ctx);
            // With no else branch and a false condition, execution simply continues.
            if (elseBlock != null) return elseBlock.exec(ctx);
            return RuntimeValue.NO_RETURN;
        }
    }

    public static final class WhileStmt implements Stmt {
        final Expr cond;
        final BlockStmt body;
        WhileStmt(Expr cond, BlockStmt body) { this.cond = cond; this.body = body; }
        /**
         * The condition is evaluated again before each pass, and each pass runs the body in a new
         * block scope, so let inside the body starts fresh each time.
         */
        @Override public DataValue exec(RuntimeContext ctx) {
            while (truthy(cond.eval(ctx))) {
                DataValue result = body.exec(ctx);
                // BREAK stops only this loop; the loop itself then returns the no-return marker.
                if (result == RuntimeValue.BREAK) break;
                if (result == RuntimeValue.CONTINUE || result == RuntimeValue.NO_RETURN) continue;
                // Any other value is a ret result and leaves the loop and its function.
                return result;
            }
            return RuntimeValue.NO_RETURN;
        }
    }

    public static final class ForStmt implements Stmt {
        final String varName;
        final Expr iterable;
        final BlockStmt body;
        ForStmt(String varName, Expr iterable, BlockStmt body) { this.varName = varName; this.iterable = iterable; this.body = body; }
        /**
         * The iterable is evaluated once. Arrays run over their elements, strings over their
         * characters, and any other value runs the body zero times.
         */
        @Override public DataValue exec(RuntimeContext ctx) {
            DataValue iter = iterable.eval(ctx);
            if (iter instanceof DataValue.ArrayValue arr) {
                for (DataValue item : arr.values()) {
                    // The loop variable lives in the scope enclosing the loop, not in the body's
                    // block, so after the loop it still holds the last item.
                    ctx.vars.put(varName, item);
                    DataValue result = body.exec(ctx);
                    if (result == RuntimeValue.BREAK) break;
                    if (result == RuntimeValue.CONTINUE || result == RuntimeValue.NO_RETURN) continue;
                    return result;
                }
            } else if (iter instanceof DataValue.StringValue str) {
                // Each character becomes a one-character string, so "ab" gives "a" then "b".
                for (char c : str.value().toCharArray()) {
                    ctx.vars.put(varName, new DataValue.StringValue(String.valueOf(c)));
                    DataValue result = body.exec(ctx);
                    if (result == RuntimeValue.BREAK) break;
                    if (result == RuntimeValue.CONTINUE || result == RuntimeValue.NO_RETURN) continue;
                    return result;
                }
            }
            return RuntimeValue.NO_RETURN;
        }
    }

    public static final class BreakStmt implements Stmt {
        /**
         * Returns the shared marker that loops compare by reference.
         */
        @Override public DataValue exec(RuntimeContext ctx) { return RuntimeValue.BREAK; }
    }

    public static final class ContinueStmt implements Stmt {
        /**
         * Returns the shared marker that loops treat as going on to the next item.
         */
        @Override public DataValue exec(RuntimeContext ctx) { return RuntimeValue.CONTINUE; }
    }

    /**
     * Expressions give a value and return no control markers.
     */
    public sealed interface Expr extends Node permits LiteralExpr, VarExpr, BinaryExpr, CallExpr, MemberExpr, IndexExpr, ArrayExpr {
        DataValue eval(RuntimeContext ctx);
    }

    public record LiteralExpr(DataValue value) implements Expr {
        /**
         * Returns the same value object, fixed at parse time, on each evaluation.
         */
        @Override public DataValue eval(RuntimeContext ctx) { return value; }
    }

    public record VarExpr(String name) implements Expr {
        /**
         * An undefined name gives null instead of an error.
         */
        @Override public DataValue eval(RuntimeContext ctx) { return ctx.resolve(name); }
    }

    public static final class BinaryExpr implements Expr {
        final Expr left; final String op; final Expr right;
        BinaryExpr(Expr left, String op, Expr right) { this.left = left; this.op = op; this.right = right; }
        /**
         * Both sides are always evaluated, left first, with no short-circuit; arithmetic is done
         * in double and stored as float, so 2 + 3 gives the float 5.0, not an int.
         */
        @Override public DataValue eval(RuntimeContext ctx) {
            DataValue l = left.eval(ctx); DataValue r = right.eval(ctx);
            return switch (op) {
                // If either side is a string, both are joined by their asString text; otherwise
                // both are converted with number, so true + 1 gives 2.0.
                case "+" -> (l instanceof DataValue.StringValue || r instanceof DataValue.StringValue) ? new DataValue.StringValue(l.asString() + r.asString()) : new DataValue.FloatValue((float)(number(l) + number(r)));
                case "-" -> new DataValue.FloatValue((float)(number(l) - number(r)));
                case "*" -> new DataValue.FloatValue((float)(number(l) * number(r)));
                // Division is in double, so dividing by zero gives infinity or NaN rather than an
                // exception.
                case "/" -> new DataValue.FloatValue((float)(number(l) / number(r)));
                case "==" -> new DataValue.BoolValue(equals(l, r));
                case "!=" -> new DataValue.BoolValue(!equals(l, r));
                // Comparisons convert both sides with number, so a non-numeric string compares as
                // 0.
                case ">" -> new DataValue.BoolValue(number(l) > number(r));
                case ">=" -> new DataValue.BoolValue(number(l) >= number(r));
                case "<" -> new DataValue.BoolValue(number(l) < number(r));
                case "<=" -> new DataValue.BoolValue(number(l) <= number(r));
                default -> DataValue.NullValue.INSTANCE;
            };
        }
        /**
         * Two ints compare exactly. If either side is a float, numbers within 0.0001 are equal, so
         * the int 5 equals the float 5.0. Strings, bools and nulls compare only with their own
         * kind, and "5" never equals 5.
         */
        private static boolean equals(DataValue l, DataValue r) {
            if (l instanceof DataValue.IntValue li && r instanceof DataValue.IntValue ri) return li.value() == ri.value();
            if (l instanceof DataValue.FloatValue || r instanceof DataValue.FloatValue) return Math.abs(number(l) - number(r)) < 0.0001;
            if (l instanceof DataValue.StringValue ls && r instanceof DataValue.StringValue rs) return ls.value().equals(rs.value());
            if (l instanceof DataValue.BoolValue lb && r instanceof DataValue.BoolValue rb) return lb.value() == rb.value();
            if (l instanceof DataValue.NullValue && r instanceof DataValue.NullValue) return true;
            return false;
        }
    }

    public static final class ArrayExpr implements Expr {
        final java.util.List<Expr> values;
        ArrayExpr(java.util.List<Expr> values) { this.values = values; }
        /**
         * Builds a new list on each evaluation, so two evaluations of the same literal give
         * separate arrays.
         */
        @Override public DataValue eval(RuntimeContext ctx) {
            java.util.ArrayList<DataValue> out = new java.util.ArrayList<>();
            for (Expr expr : values) out.add(expr.eval(ctx));
            return new DataValue.ArrayValue(out);
        }
    }

    public static final class IndexExpr implements Expr {
        final Expr target; final Expr index;
        IndexExpr(Expr target, Expr index) { this.target = target; this.index = index; }
        /**
         * The target is evaluated before the index, and the index is truncated to int. Only arrays
         * can be indexed, and an index out of range gives null, as does indexing a string or
         * object.
         */
        @Override public DataValue eval(RuntimeContext ctx) {
            DataValue t = target.eval(ctx);
            int i = (int) number(index.eval(ctx));
            if (t instanceof DataValue.ArrayValue arr && i >= 0 && i < arr.values().size()) return arr.values().get(i);
            return DataValue.NullValue.INSTANCE;
        }
    }

    public static final class MemberExpr implements Expr {
        final Expr target; final String name;
        MemberExpr(Expr target, String name) { this.target = target; this.name = name; }
        /**
         * Objects give the named key or null. A port member reads as a property with no arguments,
         * and any other target, such as block.in without parentheses, gives null.
         */
        @Override public DataValue eval(RuntimeContext ctx) {
            DataValue t = target.eval(ctx);
            if (t instanceof DataValue.ObjectValue obj) return obj.values().getOrDefault(name, DataValue.NullValue.INSTANCE);
            // A port's members read as properties too, as in block.side(n).data.
            if (t instanceof DataValue.NativeValue n && n.value() instanceof PortApi) return callMember(ctx, t, name, java.util.List.of());
            return DataValue.NullValue.INSTANCE;
        }
    }

    public static final class CallExpr implements Expr {
        final Expr target;
        final java.util.List<Expr> args;
        CallExpr(Expr target, java.util.List<Expr> args) { this.target = target; this.args = args; }
        /**
         * There are three call paths: a plain name, a member, or any other expression that gives a
         * function value.
         */
        @Override public DataValue eval(RuntimeContext ctx) {
            // A plain name goes to callFunction by name, so a variable holding a function value is
            // not consulted on this path.
            if (target instanceof VarExpr var) {
                java.util.List<DataValue> values = evalArgs(ctx);
                return ctx.callFunction(var.name, values);
            }
            if (target instanceof MemberExpr member) {
                // The object is evaluated before the arguments, then the member is dispatched by
                // name.
                DataValue left = member.target.eval(ctx);
                java.util.List<DataValue> values = evalArgs(ctx);
                return callMember(ctx, left, member.name, values);
            }
            // Covers callees such as an indexed element holding a function value; a callee that is
            // not native gives null without evaluating the arguments.
            DataValue base = target.eval(ctx);
            if (base instanceof DataValue.NativeValue nativeValue) {
                java.util.List<DataValue> values = evalArgs(ctx);
                return invokeNative(ctx, nativeValue.value(), values);
            }
            return DataValue.NullValue.INSTANCE;
        }
        private java.util.List<DataValue> evalArgs(RuntimeContext ctx) {
            java.util.ArrayList<DataValue> out = new java.util.ArrayList<>();
            for (Expr arg : args) out.add(arg.eval(ctx));
            return out;
        }
    }

    /**
     * Dispatches a member by the wrapped object's kind. Unknown member names give null, and
     * objects of other kinds fall through to invokeNative.
     */
    private static DataValue callMember(RuntimeContext ctx, DataValue target, String name, java.util.List<DataValue> args) {
        Object raw = target instanceof DataValue.NativeValue nativeValue ? nativeValue.value() : target;
        if (raw instanceof BlockApi block) {
            return switch (name) {
                // Members taking a side read args.get(0) directly, so calling them with no
                // arguments raises an index exception; redstoneOut needs two.
                case "in" -> new DataValue.NativeValue(block.in((int) number(args.get(0))));
                case "out" -> new DataValue.NativeValue(block.out((int) number(args.get(0))));
                case "side" -> new DataValue.NativeValue(block.side((int) number(args.get(0))));
                case "input" -> block.input((int) number(args.get(0)));
                case "output" -> { block.output((int) number(args.get(0)), args.size() > 1 ? args.get(1) : DataValue.NullValue.INSTANCE); yield DataValue.NullValue.INSTANCE; }
                case "redstone" -> block.redstone((int) number(args.get(0)));
                case "redstoneOut" -> { block.redstoneOut((int) number(args.get(0)), (int) number(args.get(1))); yield DataValue.NullValue.INSTANCE; }
                case "read" -> block.read(string(args, 0));
                case "write" -> { block.write(string(args, 0), args.size() > 1 ? args.get(1) : DataValue.NullValue.INSTANCE); yield DataValue.NullValue.INSTANCE; }
                default -> DataValue.NullValue.INSTANCE;
            };
        }
        if (raw instanceof PortApi port) {
            return switch (name) {
                // With no arguments data reads the port, and with one it writes that value and
                // gives null; redstone works the same way.
                case "data" -> { if (args.isEmpty()) yield port.data(); port.data(args.get(0)); yield DataValue.NullValue.INSTANCE; }
                case "redstone" -> { if (args.isEmpty()) yield port.redstone(); port.redstone((int) number(args.get(0))); yield DataValue.NullValue.INSTANCE; }
                case "read" -> port.read(string(args, 0));
                case "write" -> { port.write(string(args, 0), args.size() > 1 ? args.get(1) : DataValue.NullValue.INSTANCE); yield DataValue.NullValue.INSTANCE; }
                default -> DataValue.NullValue.INSTANCE;
            };
        }
        // A store supports get, set, remove and has, with missing key arguments read as "".
        if (raw instanceof DataStore store) {
            return switch (name) {
                case "get" -> store.get(string(args, 0));
                case "set" -> { store.put(string(args, 0), args.size() > 1 ? args.get(1) : DataValue.NullValue.INSTANCE); yield DataValue.NullValue.INSTANCE; }
                case "remove" -> { store.remove(string(args, 0)); yield DataValue.NullValue.INSTANCE; }
                case "has" -> new DataValue.BoolValue(store.contains(string(args, 0)));
                default -> DataValue.NullValue.INSTANCE;
            };
        }
        // A disk supports read, write, exists, delete and dump, the last giving the disk's text
        // dump.
        if (raw instanceof VirtualDisk disk) {
            return switch (name) {
                case "read" -> disk.read(string(args, 0));
                case "write" -> { disk.write(string(args, 0), args.size() > 1 ? args.get(1) : DataValue.NullValue.INSTANCE); yield DataValue.NullValue.INSTANCE; }
                case "exists" -> new DataValue.BoolValue(disk.exists(string(args, 0)));
                case "delete" -> { disk.delete(string(args, 0)); yield DataValue.NullValue.INSTANCE; }
                case "dump" -> new DataValue.StringValue(disk.dumpText());
                default -> DataValue.NullValue.INSTANCE;
            };
        }
        // Anything else goes to invokeNative, which only acts on a function value.
        return invokeNative(ctx, raw, args);
    }

    /**
     * Calls a function value the way callFunction calls a named one: in a child of the calling
     * scope, with missing parameters bound to null. Any other object gives null.
     */
    private static DataValue invokeNative(RuntimeContext ctx, Object raw, java.util.List<DataValue> args) {
        if (raw instanceof FunctionDef fn) {
            RuntimeContext child = ctx.child();
            for (int i = 0; i < fn.params.size(); i++) child.vars.put(fn.params.get(i), i < args.size() ? args.get(i) : DataValue.NullValue.INSTANCE);
            return fn.body.run(child);
        }
        return DataValue.NullValue.INSTANCE;
    }

    /**
     * Control markers compared by reference. Each wraps its own new Object, so the three are
     * always distinct from one another.
     */
    public static final class RuntimeValue {
        static final DataValue NO_RETURN = new DataValue.NativeValue(new Object());
        static final DataValue BREAK = new DataValue.NativeValue(new Object());
        static final DataValue CONTINUE = new DataValue.NativeValue(new Object());
    }

    public static final class SleepSignal extends RuntimeException {
        /**
         * Returning this without filling in a stack trace keeps the throw cheap, since it is used
         * for control flow, not for reporting errors.
         */
        @Override public synchronized Throwable fillInStackTrace() { return this; }
    }

    /**
     * SYMBOL covers one- and two-character punctuation; EOF marks the end of the token list.
     */
    public enum TokenType { IDENT, NUMBER, STRING, SYMBOL, EOF }
    /**
     * Records compare by type and text, which the parser relies on when it checks for a lone "=".
     */
    public record Token(TokenType type, String text) {}
    /**
     * Single pass over the source, with i as the cursor that the helper methods move forward.
     */
    public static final class Lexer {
        private final String src;
        private int i;
        /**
         * A null source lexes as empty, giving just the EOF token.
         */
        public Lexer(String src) { this.src = src == null ? "" : src; }
        public java.util.List<Token> lex() {
            java.util.ArrayList<Token> out = new java.util.ArrayList<>();
            while (i < src.length()) {
                char c = src.charAt(i);
                if (Character.isWhitespace(c)) { i++; continue; }
                // A line comment runs up to the newline, which the whitespace rule then skips.
                if (c == '/' && i + 1 < src.length() && src.charAt(i + 1) == '/') {
                    while (i < src.length() && src.charAt(i) != '\n') i++;
                    continue;
                }
                // Numbers never carry a sign here; a leading minus is a separate symbol that the
                // parser handles.
                if (Character.isDigit(c)) { out.add(number()); continue; }
                // Keywords lex as identifiers; the parser recognises them by their text.
                if (Character.isAlphabetic(c) || c == '_') { out.add(ident()); continue; }
                if (c == '"') { out.add(string()); continue; }
                // The two-character operators are checked before single characters, so "<=" is one
                // token; any other character, such as "!" or "&", becomes a one-character symbol
                // that the parser rejects if it appears.
                String two = i + 1 < src.length() ? src.substring(i, i + 2) : "";
                if (two.equals("==") || two.equals("!=") || two.equals(">=") || two.equals("<=") || two.equals("->")) {
                    out.add(new Token(TokenType.SYMBOL, two)); i += 2; continue;
                }
                out.add(new Token(TokenType.SYMBOL, Character.toString(c))); i++;
            }
            // The EOF token is always last, which lets peek fall back to it.
            out.add(new Token(TokenType.EOF, "<eof>"));
            return out;
        }
        /**
         * Digits and dots are taken without checking, so "1.2.3" is one token and fails when the
         * parser converts it.
         */
        private Token number() {
            int s = i;
            while (i < src.length() && (Character.isDigit(src.charAt(i)) || src.charAt(i) == '.')) i++;
            return new Token(TokenType.NUMBER, src.substring(s, i));
        }
        private Token ident() {
            int s = i;
            while (i < src.length() && (Character.isAlphabetic(src.charAt(i)) || Character.isDigit(src.charAt(i)) || src.charAt(i) == '_')) i++;
            return new Token(TokenType.IDENT, src.substring(s, i));
        }
        private Token string() {
            // Triple-quoted strings are raw, with no escapes, and may span lines; unclosed, they
            // run to the end of the source.
            if (i + 2 < src.length() && src.charAt(i) == '"' && src.charAt(i + 1) == '"' && src.charAt(i + 2) == '"') {
                i += 3;
                StringBuilder sb = new StringBuilder();
                while (i < src.length()) {
                    if (i + 2 < src.length() && src.charAt(i) == '"' && src.charAt(i + 1) == '"' && src.charAt(i + 2) == '"') {
                        i += 3;
                        return new Token(TokenType.STRING, sb.toString());
                    }
                    sb.append(src.charAt(i++));
                }
                return new Token(TokenType.STRING, sb.toString());
            }
            // Steps past the opening quote. Escapes \n, \r, \t, \" and \\ are translated, and any
            // other escaped character is kept as is, so \q gives q.
            i++;
            StringBuilder sb = new StringBuilder();
            while (i < src.length() && src.charAt(i) != '"') {
                char c = src.charAt(i++);
                if (c == '\\' && i < src.length()) {
                    char n = src.charAt(i++);
                    sb.append(switch (n) { case 'n' -> '\n'; case 'r' -> '\r'; case 't' -> '\t'; case '"' -> '"'; case '\\' -> '\\'; default -> n; });
                    continue;
                }
                sb.append(c);
            }
            // Steps past the closing quote if there is one; an unclosed string takes the rest of
            // the source.
            if (i < src.length()) i++;
            return new Token(TokenType.STRING, sb.toString());
        }
    }

    /**
     * Recursive-descent parser over the full token list, which is lexed eagerly in the
     * constructor; errors are thrown as IllegalArgumentException.
     */
    public static final class Parser {
        private final java.util.List<Token> tokens;
        private int i;
        public Parser(String source) { this.tokens = new Lexer(source).lex(); }
        /**
         * Clamps the index, so a look past the end keeps seeing the EOF token.
         */
        private Token peek() { return tokens.get(Math.min(i, tokens.size() - 1)); }
        /**
         * Does not clamp, so it relies on EOF stopping the callers before the index runs off the
         * list.
         */
        private Token next() { return tokens.get(i++); }
        // A string literal never stands for a symbol or keyword, whatever its text.
        private boolean at(String text) { return peek().type != TokenType.STRING && peek().text.equals(text); }
        private boolean match(String text) { if (at(text)) { i++; return true; } return false; }
        /**
         * Unlike match, a mismatch here stops parsing with an exception that names the expected
         * and actual text.
         */
        private Token expect(String text) { Token t = next(); if (t.type == TokenType.STRING || !t.text.equals(text)) throw new IllegalArgumentException("Expected " + text + " got " + t.text); return t; }

        /**
         * fn is recognised only here, at top level; everything else is parsed as a statement.
         */
        public Program parseProgram() {
            java.util.ArrayList<Node> nodes = new java.util.ArrayList<>();
            while (!peek().type.equals(TokenType.EOF)) {
                if (match("fn")) nodes.add(parseFunction());
                else nodes.add(parseStatement());
            }
            return new Program(nodes);
        }

        /**
         * The name and parameter tokens are taken by their text without checking their type.
         */
        private FunctionDef parseFunction() {
            String name = next().text;
            expect("(");
            java.util.ArrayList<String> params = new java.util.ArrayList<>();
            if (!match(")")) {
                do { params.add(next().text); } while (match(","));
                expect(")");
            }
            BlockStmt body = parseBlock();
            return new FunctionDef(name, params, body);
        }

        /**
         * Keywords are checked in a fixed order. Trailing semicolons are optional everywhere, and
         * conditions need no parentheses.
         */
        private Stmt parseStatement() {
            if (match("let")) {
                String name = next().text;
                expect("=");
                Expr expr = parseExpr();
                match(";");
                return new LetStmt(name, expr);
            }
            if (match("ret")) {
                Expr expr = parseExpr();
                match(";");
                return new RetStmt(expr);
            }
            if (match("if")) {
                Expr cond = parseExpr();
                BlockStmt thenBlock = parseBlock();
                BlockStmt elseBlock = null;
                if (match("else")) {
                    elseBlock = parseBlock();
                }
                return new IfStmt(cond, thenBlock, elseBlock);
            }
            if (match("while")) {
                Expr cond = parseExpr();
                BlockStmt body = parseBlock();
                return new WhileStmt(cond, body);
            }
            if (match("for")) {
                String varName = next().text;
                expect("in");
                Expr iterable = parseExpr();
                BlockStmt body = parseBlock();
                return new ForStmt(varName, iterable, body);
            }
            if (match("break")) {
                match(";");
                return new BreakStmt();
            }
            if (match("continue")) {
                match(";");
                return new ContinueStmt();
            }
            // A bare brace starts a nested block statement with its own scope.
            if (at("{")) return parseBlock();
            // "name = value"; "==" lexes as one token, so a lone "=" after a name is assignment.
            if (peek().type == TokenType.IDENT && tokens.get(Math.min(i + 1, tokens.size() - 1)).equals(new Token(TokenType.SYMBOL, "="))) {
                String name = next().text;
                next();
                Expr expr = parseExpr();
                match(";");
                return new AssignStmt(name, expr);
            }
            // Anything not matched above is parsed as an expression whose value is discarded.
            Expr expr = parseExpr();
            match(";");
            return new ExprStmt(expr);
        }

        private BlockStmt parseBlock() {
            // At EOF before the closing brace, statement parsing reaches the EOF token and throws.
            expect("{");
            java.util.ArrayList<Stmt> statements = new java.util.ArrayList<>();
            while (!at("}")) statements.add(parseStatement());
            expect("}");
            return new BlockStmt(statements);
        }

        /**
         * Precedence from loosest to tightest: equality, comparison, addition, multiplication,
         * unary minus, then postfix. So 1 + 2 * 3 == 7 parses as (1 + (2 * 3)) == 7.
         */
        private Expr parseExpr() { return parseEquality(); }
        /**
         * Each level loops to build a left-associative chain: 1 - 2 - 3 parses as (1 - 2) - 3,
         * giving -4.
         */
        private Expr parseEquality() {
            Expr e = parseComparison();
            while (true) {
                if (match("==")) e = new BinaryExpr(e, "==", parseComparison());
                else if (match("!=")) e = new BinaryExpr(e, "!=", parseComparison());
                else return e;
            }
        }
        private Expr parseComparison() {
            Expr e = parseTerm();
            while (true) {
                if (match(">")) e = new BinaryExpr(e, ">", parseTerm());
                else if (match(">=")) e = new BinaryExpr(e, ">=", parseTerm());
                else if (match("<")) e = new BinaryExpr(e, "<", parseTerm());
                else if (match("<=")) e = new BinaryExpr(e, "<=", parseTerm());
                else return e;
            }
        }
        private Expr parseTerm() {
            Expr e = parseFactor();
            while (true) {
                if (match("+")) e = new BinaryExpr(e, "+", parseFactor());
                else if (match("-")) e = new BinaryExpr(e, "-", parseFactor());
                else return e;
            }
        }
        private Expr parseFactor() {
            Expr e = parseUnary();
            while (true) {
                if (match("*")) e = new BinaryExpr(e, "*", parseUnary());
                else if (match("/")) e = new BinaryExpr(e, "/", parseUnary());
                else return e;
            }
        }
        private Expr parseUnary() {
            // Unary minus is built as 0 minus the operand, so -x gives a float and --x becomes 0 -
            // (0 - x).
            if (match("-")) return new BinaryExpr(new LiteralExpr(new DataValue.IntValue(0)), "-", parseUnary());
            return parsePostfix();
        }
        private Expr parsePostfix() {
            // Calls, member access and indexing chain left to right: block.side(2).data becomes a
            // member read on a call of the side member of block.
            Expr expr = parsePrimary();
            while (true) {
                if (match("(")) {
                    java.util.ArrayList<Expr> args = new java.util.ArrayList<>();
                    if (!match(")")) { do { args.add(parseExpr()); } while (match(",")); expect(")"); }
                    expr = new CallExpr(expr, args);
                } else if (match(".")) expr = new MemberExpr(expr, next().text);
                else if (match("[")) { Expr index = parseExpr(); expect("]"); expr = new IndexExpr(expr, index); }
                else return expr;
            }
        }
        private Expr parsePrimary() {
            // Consumes one token and turns it into the simplest expression it can start.
            Token t = next();
            return switch (t.type) {
                // A dot makes a float literal; otherwise Integer.parseInt applies, so a literal
                // too big for an int throws NumberFormatException.
                case NUMBER -> t.text.contains(".") ? new LiteralExpr(new DataValue.FloatValue(Float.parseFloat(t.text))) : new LiteralExpr(new DataValue.IntValue(Integer.parseInt(t.text)));
                case STRING -> new LiteralExpr(new DataValue.StringValue(t.text));
                // true, false and null become literals directly instead of variable lookups.
                case IDENT -> t.text.equals("true") ? new LiteralExpr(new DataValue.BoolValue(true))
                    : t.text.equals("false") ? new LiteralExpr(new DataValue.BoolValue(false))
                    : t.text.equals("null") ? new LiteralExpr(DataValue.NullValue.INSTANCE)
                    : new VarExpr(t.text);
                case SYMBOL -> {
                    // Parentheses only group and leave no node of their own.
                    if (t.text.equals("(")) { Expr e = parseExpr(); expect(")"); yield e; }
                    // An array literal lists expressions separated by commas; a trailing comma
                    // fails, because "]" cannot start an expression.
                    if (t.text.equals("[")) {
                        java.util.ArrayList<Expr> values = new java.util.ArrayList<>();
                        if (!match("]")) {
                            do { values.add(parseExpr()); } while (match(","));
                            expect("]");
                        }
                        yield new ArrayExpr(values);
                    }
                    throw new IllegalArgumentException("Unexpected symbol " + t.text);
                }
                default -> throw new IllegalArgumentException("Unexpected token " + t.text);
            };
        }
    }

    /**
     * Null and any unlisted kind are false; empty strings, arrays and objects are false, as are 0
     * and 0.0.
     */
    private static boolean truthy(DataValue value) {
        return switch (value) {
            case DataValue.BoolValue b -> b.value();
            case DataValue.IntValue i -> i.value() != 0;
            case DataValue.FloatValue f -> f.value() != 0.0f;
            case DataValue.StringValue s -> !s.value().isEmpty();
            case DataValue.ArrayValue a -> !a.values().isEmpty();
            case DataValue.ObjectValue o -> !o.values().isEmpty();
            // A native value is true whenever it wraps something, so block, memory and the control
            // markers are all true.
            case DataValue.NativeValue n -> n.value() != null;
            default -> false;
        };
    }

    /**
     * Strings are parsed as double, so "3.5" gives 3.5 and "abc" gives 0; booleans give 1 or 0,
     * and every other kind gives 0.
     */
    private static double number(DataValue value) {
        return switch (value) {
            case DataValue.IntValue i -> i.value();
            case DataValue.FloatValue f -> f.value();
            case DataValue.BoolValue b -> b.value() ? 1D : 0D;
            case DataValue.StringValue s -> { try { yield Double.parseDouble(s.value()); } catch (Exception ignored) { yield 0D; } }
            default -> 0D;
        };
    }

    /**
     * Shared by callMember; a missing argument reads as "".
     */
    private static String string(java.util.List<DataValue> args, int index) {
        return index < args.size() ? args.get(index).asString() : "";
    }

    /**
     * Wraps any int onto the Direction list with floorMod, so 7 selects index 1 and -1 selects
     * index 5 instead of failing.
     */
    private static Direction sideFromNumber(int side) {
        Direction[] sides = Direction.values();
        return sides[Math.floorMod(side, sides.length)];
    }
}
