/*
 * Interprets single opcodes against a set of parallel typed arrays that share one stack pointer,
 * and exposes outputs through public fields. Callers set inputs such as buildValue or terminal,
 * call step() with one opcode at a time, and then read result or popped. The constructors seed
 * fixed slots 8 to 11, and some opcodes read those slots by index instead of through the stack.
 * Opcode 2 sets up a read cursor that opcodes 3 and 16 then walk upward, so the order of calls
 * matters.
 */
package com.stripe.cots.aidlservice;

/**
 * Small stack machine over typed operand stacks. {@link #step(int)} runs one opcode and returns 0,
 * or returns the opcode unchanged when it is not recognised.
 */
public class StackVm {
    /**
     * Frame size that opcode 2 subtracts from sp; opcode 13 pushes it as an int.
     */
    public int buildValue;
    public long firstLong;
    public float floatValue;
    /**
     * All five arrays are indexed by the same sp, so an int and an object pushed at the same depth
     * share a level. Each array has twelve slots, and any push past index 11 throws
     * ArrayIndexOutOfBoundsException. Pushes that reach 8 to 11 overwrite the constructor-seeded
     * slots.
     */
    private final float[] floats = new float[12];
    private final double[] doubles = new double[12];
    private final int[] ints = new int[12];
    private final long[] longs = new long[12];
    private final Object[] objects = new Object[12];
    /**
     * Receives the objects taken by opcodes 3 and 8.
     */
    public Object popped;
    /**
     * Read cursor for opcodes 3 and 16. It starts at -1, so either opcode used before opcode 2 has
     * set the cursor reads index -1 and throws.
     */
    private int readIndex = -1;
    /**
     * Output register written by opcodes 6, 16, 19, 23, 49 and 55.
     */
    public int result;
    /**
     * Next free slot, so the top item is at sp - 1 and an empty stack has sp 0.
     */
    private int sp = 0;
    public float otherFloat;
    public double otherDouble;
    public long secondLong;
    public double doubleValue;
    /**
     * Object pushed by opcodes 4 and 32.
     */
    public Object terminal;

    public StackVm() {
    }

    /**
     * Slot 8 is the object that opcodes 1 and 33 push. It stays intact only while sp stays below 8
     * and no clear reaches that slot.
     */
    public StackVm(Object object) {
        this.objects[8] = object;
    }

    /**
     * Slot 9 is not read by any opcode by index; it only matters if the stack grows to that depth.
     */
    public StackVm(Object object, Object object2) {
        this.objects[8] = object;
        this.objects[9] = object2;
    }

    /**
     * The two ints go to int slots 10 and 11, which no opcode names directly.
     */
    public StackVm(Object object, Object object2, int value, int value2) {
        this.objects[8] = object;
        this.objects[9] = object2;
        this.ints[10] = value;
        this.ints[11] = value2;
    }

    /**
     * Each case moves sp and the arrays by a fixed pattern. For example, the sequence 30, 30, 21,
     * 23 pushes 1, pushes 1, adds them to get 2, and pops 2 into result. Handled opcodes yield 0,
     * including 26 and 27, which break to the shared return at the end.
     */
    public int step(int op) {
        switch (op) {
            case 1: {
                Object[] objectStack = this.objects;
                int top = this.sp;
                this.sp = top + 1;
                // Pushes the constructor's first object, copied from slot 8.
                objectStack[top] = this.objects[8];
                return 0;
            }
            case 2:
                // Drops buildValue items and points the cursor at the lowest of them. For example,
                // with sp 5 and buildValue 3, readIndex and sp both become 2, and slots 2 to 4
                // stay readable in order through opcodes 3 and 16.
                this.readIndex = this.sp - this.buildValue;
                this.sp = this.readIndex;
                return 0;
            case 3: {
                Object[] objectStack = this.objects;
                int index = this.readIndex;
                this.readIndex = index + 1;
                Object value = objectStack[index];
                // Clearing the slot after reading means each dropped object can be taken out only
                // once.
                this.objects[index] = null;
                this.popped = value;
                return 0;
            }
            case 4:
                this.objects[this.sp] = this.terminal;
                this.sp++;
                return 0;
            case 5: {
                Object[] objectStack = this.objects;
                int top = this.sp;
                this.sp = top + 1;
                // After the increment, sp - 2 is the old top, so this duplicates it. With sp 3,
                // slot 3 receives a copy of slot 2 and sp becomes 4.
                objectStack[top] = this.objects[(this.sp - 2)];
                return 0;
            }
            case 6: {
                this.sp--;
                Object value = this.objects[this.sp];
                this.objects[this.sp] = null;
                // Pops an object and sets result to 1 when it was null, otherwise 0.
                this.result = value == null ? 1 : 0;
                return 0;
            }
            case 7:
                // The net effect leaves sp unchanged and nulls the top object slot twice over the
                // same index.
                this.sp--;
                this.objects[this.sp] = null;
                this.sp++;
                this.objects[this.sp - 1] = null;
                return 0;
            case 8: {
                // Takes the top object without moving the stack pointer.
                int top = this.sp - 1;
                Object value = this.objects[top];
                this.objects[top] = null;
                this.popped = value;
                return 0;
            }
            case 9: {
                int[] intStack = this.ints;
                int top = this.sp;
                this.sp = top + 1;
                // Pushes two ints, both 2, raising sp by two.
                intStack[top] = 2;
                this.sp++;
                this.ints[this.sp - 1] = 2;
                return 0;
            }
            case 10: {
                // Pops the divisor, stores the remainder one slot below it, and then lowers sp
                // past that slot as well. From ints [7, 3] at sp 2, ints[0] becomes 1 but sp ends
                // at 0. A zero divisor throws ArithmeticException.
                this.sp--;
                int[] intStack = this.ints;
                int below = this.sp - 1;
                intStack[below] = intStack[below] % this.ints[this.sp];
                int newTop = this.sp - 1;
                this.sp = newTop;
                this.objects[newTop] = null;
                return 0;
            }
            case 11: {
                int[] intStack = this.ints;
                int top = this.sp;
                this.sp = top + 1;
                // Pushes 2 twice and then reduces them with %, so the net effect pushes a single
                // 0.
                intStack[top] = 2;
                this.sp++;
                this.ints[this.sp - 1] = 2;
                this.sp--;
                this.ints[this.sp - 1] = this.ints[this.sp - 1] % this.ints[this.sp];
                return 0;
            }
            case 12:
                this.sp--;
                this.objects[this.sp] = null;
                return 0;
            case 13:
                // Pushes buildValue, which lets a program read back the frame size that opcode 2
                // uses.
                this.ints[this.sp] = this.buildValue;
                this.sp++;
                return 0;
            case 14:
                // This and the other one-line cases (20, 24, 25, 28, 30, 31, 36, 40, 42, 43, 48,
                // 50, 53, 54, 57, 61, 62) each push one fixed int.
                this.ints[this.sp] = 71;
                this.sp++;
                return 0;
            case 15: {
                // Adds the top two ints, pushes a copy of the sum and then pushes 128. For
                // example, [5, 3] becomes [8, 8, 128].
                this.sp--;
                int[] intStack = this.ints;
                int below = this.sp - 1;
                intStack[below] = intStack[below] + this.ints[this.sp];
                int top = this.sp;
                this.sp = top + 1;
                intStack[top] = this.ints[this.sp - 2];
                int next = this.sp;
                this.sp = next + 1;
                intStack[next] = 128;
                return 0;
            }
            case 16: {
                int[] intStack = this.ints;
                int index = this.readIndex;
                this.readIndex = index + 1;
                // Reads the next int from the frame opened by opcode 2 into result without
                // changing sp.
                this.result = intStack[index];
                return 0;
            }
            case 17: {
                // Pops the divisor and replaces the new top with the remainder, so [7, 3] becomes
                // [1]. Java's % keeps the dividend's sign.
                this.sp--;
                int[] intStack = this.ints;
                int below = this.sp - 1;
                intStack[below] = intStack[below] % this.ints[this.sp];
                return 0;
            }
            case 18: {
                int[] intStack = this.ints;
                int top = this.sp;
                this.sp = top + 1;
                // Leaves sp unchanged and replaces the top int with its remainder modulo 2, so 7
                // becomes 1 and -7 becomes -1.
                intStack[top] = 2;
                this.sp--;
                this.ints[this.sp - 1] = this.ints[this.sp - 1] % this.ints[this.sp];
                return 0;
            }
            case 19:
                this.sp--;
                // Pops an int and sets result to 1 when it is zero, the reverse of opcode 49.
                this.result = this.ints[this.sp] != 0 ? 0 : 1;
                return 0;
            case 20:
                this.ints[this.sp] = 97;
                this.sp++;
                return 0;
            case 21: {
                this.sp--;
                int[] intStack = this.ints;
                int below = this.sp - 1;
                intStack[below] = intStack[below] + this.ints[this.sp];
                return 0;
            }
            case 22: {
                int[] intStack = this.ints;
                int top = this.sp;
                this.sp = top + 1;
                intStack[top] = this.ints[(this.sp - 2)];
                int next = this.sp;
                this.sp = next + 1;
                intStack[next] = 128;
                return 0;
            }
            case 23:
                this.sp--;
                // Pops the top int into result.
                this.result = this.ints[this.sp];
                return 0;
            case 24:
                this.ints[this.sp] = 43;
                this.sp++;
                return 0;
            case 25:
                this.ints[this.sp] = 92;
                this.sp++;
                return 0;
            case 26:
                // Does nothing and reaches the shared return 0.
                break;
            case 27: {
                int[] intStack = this.ints;
                int top = this.sp;
                this.sp = top + 1;
                // Adds 101 to the top int and then duplicates it, so [5] becomes [106, 106].
                // Opcodes 41, 56, 58, 59 and 60 follow the same pattern with other addends.
                intStack[top] = 101;
                this.sp--;
                int below = this.sp - 1;
                intStack[below] = intStack[below] + this.ints[this.sp];
                int next = this.sp;
                this.sp = next + 1;
                intStack[next] = this.ints[(this.sp - 2)];
                break;
            }
            case 28:
                this.ints[this.sp] = 128;
                this.sp++;
                return 0;
            case 29: {
                Object[] objectStack = this.objects;
                int top = this.sp;
                this.sp = top + 1;
                objectStack[top] = null;
                Object value = objectStack[this.sp - 1];
                objectStack[this.sp - 1] = null;
                this.ints[this.sp - 1] = ((int[]) value).length;
                this.sp--;
                this.objects[this.sp] = null;
                return 0;
            }
            case 30:
                this.ints[this.sp] = 1;
                this.sp++;
                return 0;
            case 31:
                this.ints[this.sp] = 0;
                this.sp++;
                return 0;
            case 32: {
                // Nulls every object slot below sp, resets sp to 0 and pushes terminal, which
                // leaves exactly one object on the stack. Int slots are not cleared.
                int index = this.sp - 1;
                while (index >= 0) {
                    this.objects[index] = null;
                    index--;
                }
                this.sp = 0;
                Object[] objectStack = this.objects;
                int top = this.sp;
                this.sp++;
                objectStack[top] = this.terminal;
                return 0;
            }
            case 33: {
                Object[] objectStack = this.objects;
                int top = this.sp;
                this.sp = top + 1;
                // Pushes a null object and then the slot-8 object, so that object ends on top at
                // sp - 1.
                objectStack[top] = null;
                this.sp++;
                this.objects[this.sp - 1] = this.objects[8];
                return 0;
            }
            case 34:
                this.objects[this.sp] = null;
                this.sp++;
                return 0;
            case 35: {
                int[] intStack = this.ints;
                int top = this.sp;
                this.sp = top + 1;
                // Pushes int 1 and then a null object on the level above it.
                intStack[top] = 1;
                Object[] objectStack = this.objects;
                int next = this.sp;
                this.sp = next + 1;
                objectStack[next] = null;
                return 0;
            }
            case 36:
                this.ints[this.sp] = 2;
                this.sp++;
                return 0;
            case 37: {
                int[] intStack = this.ints;
                int top = this.sp;
                this.sp = top + 1;
                // Adds 25 to the top int without a copy, keeping sp the same.
                intStack[top] = 25;
                this.sp--;
                int below = this.sp - 1;
                intStack[below] = intStack[below] + this.ints[this.sp];
                return 0;
            }
            case 38: {
                int[] intStack = this.ints;
                int top = this.sp;
                this.sp = top + 1;
                // Duplicates the top int, because after the increment sp - 2 is the old top.
                intStack[top] = this.ints[(this.sp - 2)];
                return 0;
            }
            case 39: {
                int[] intStack = this.ints;
                int top = this.sp;
                this.sp = top + 1;
                intStack[top] = 49;
                this.sp++;
                this.ints[this.sp - 1] = 0;
                this.sp--;
                this.ints[this.sp - 1] = this.ints[this.sp - 1] / this.ints[this.sp];
                return 0;
            }
            case 40:
                this.ints[this.sp] = 3;
                this.sp++;
                return 0;
            case 41: {
                int[] intStack = this.ints;
                int top = this.sp;
                this.sp = top + 1;
                intStack[top] = 37;
                this.sp--;
                int below = this.sp - 1;
                intStack[below] = intStack[below] + this.ints[this.sp];
                int next = this.sp;
                this.sp = next + 1;
                intStack[next] = this.ints[(this.sp - 2)];
                return 0;
            }
            case 42:
                this.ints[this.sp] = 79;
                this.sp++;
                return 0;
            case 43:
                this.ints[this.sp] = 0;
                this.sp++;
                return 0;
            case 44: {
                // Same pattern as opcode 10 but with integer division. From [7, 2], ints[0]
                // becomes 3 and sp drops by two, and a zero divisor throws ArithmeticException.
                this.sp--;
                int[] intStack = this.ints;
                int below = this.sp - 1;
                intStack[below] = intStack[below] / this.ints[this.sp];
                int newTop = this.sp - 1;
                this.sp = newTop;
                this.objects[newTop] = null;
                return 0;
            }
            case 45:
                this.ints[this.sp] = 22;
                this.sp++;
                return 0;
            case 46:
                this.ints[this.sp] = 29;
                this.sp++;
                return 0;
            case 47: {
                Object[] objectStack = this.objects;
                int top = this.sp;
                this.sp = top + 1;
                // Pushes three levels: a null object, int 1, then another null object.
                objectStack[top] = null;
                int[] intStack = this.ints;
                int next = this.sp;
                this.sp = next + 1;
                intStack[next] = 1;
                this.sp++;
                this.objects[this.sp - 1] = null;
                return 0;
            }
            case 48:
                this.ints[this.sp] = 99;
                this.sp++;
                return 0;
            case 49:
                this.sp--;
                // Pops an int and sets result to 0 when it is zero and 1 otherwise.
                this.result = this.ints[this.sp] == 0 ? 0 : 1;
                return 0;
            case 50:
                this.ints[this.sp] = 7;
                this.sp++;
                return 0;
            case 51: {
                int[] intStack = this.ints;
                int top = this.sp;
                this.sp = top + 1;
                // Reduces the top int modulo 128 in place, so 300 becomes 44 and sp is unchanged.
                intStack[top] = 128;
                this.sp--;
                int below = this.sp - 1;
                intStack[below] = intStack[below] % this.ints[this.sp];
                return 0;
            }
            case 52: {
                int[] intStack = this.ints;
                int top = this.sp;
                this.sp = top + 1;
                // Pushes two ints, 63 and then 0.
                intStack[top] = 63;
                this.sp++;
                this.ints[this.sp - 1] = 0;
                return 0;
            }
            case 53:
                this.ints[this.sp] = 82;
                this.sp++;
                return 0;
            case 54:
                this.ints[this.sp] = 26;
                this.sp++;
                return 0;
            case 55:
                // Copies the top int into result without popping it.
                this.result = this.ints[this.sp - 1];
                return 0;
            case 56: {
                int[] intStack = this.ints;
                int top = this.sp;
                this.sp = top + 1;
                intStack[top] = 23;
                this.sp--;
                int below = this.sp - 1;
                intStack[below] = intStack[below] + this.ints[this.sp];
                int next = this.sp;
                this.sp = next + 1;
                intStack[next] = this.ints[(this.sp - 2)];
                return 0;
            }
            case 57:
                this.ints[this.sp] = 65;
                this.sp++;
                return 0;
            case 58: {
                int[] intStack = this.ints;
                int top = this.sp;
                this.sp = top + 1;
                intStack[top] = 105;
                this.sp--;
                int below = this.sp - 1;
                intStack[below] = intStack[below] + this.ints[this.sp];
                int next = this.sp;
                this.sp = next + 1;
                intStack[next] = this.ints[(this.sp - 2)];
                return 0;
            }
            case 59: {
                int[] intStack = this.ints;
                int top = this.sp;
                this.sp = top + 1;
                intStack[top] = 41;
                this.sp--;
                int below = this.sp - 1;
                intStack[below] = intStack[below] + this.ints[this.sp];
                int next = this.sp;
                this.sp = next + 1;
                intStack[next] = this.ints[(this.sp - 2)];
                return 0;
            }
            case 60: {
                int[] intStack = this.ints;
                int top = this.sp;
                this.sp = top + 1;
                intStack[top] = 97;
                this.sp--;
                int below = this.sp - 1;
                intStack[below] = intStack[below] + this.ints[this.sp];
                int next = this.sp;
                this.sp = next + 1;
                intStack[next] = this.ints[(this.sp - 2)];
                return 0;
            }
            case 61:
                this.ints[this.sp] = 75;
                this.sp++;
                return 0;
            case 62:
                this.ints[this.sp] = 67;
                this.sp++;
                return 0;
            default:
                // Unknown opcodes change no state and return the opcode itself, so any non-zero
                // return means nothing ran.
                return op;
        }
        // Reached only by opcodes 26 and 27, which break instead of returning directly.
        return 0;
    }
}
