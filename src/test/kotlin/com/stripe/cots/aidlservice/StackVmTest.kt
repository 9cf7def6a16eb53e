/*
 * Sends sequences of opcodes to StackVm through step and checks result or popped after each
 * sequence. The run helper fails the test as soon as any step returns a nonzero value, and
 * step(999) is expected to return 999.
 */
package com.stripe.cots.aidlservice

import org.junit.Assert.assertEquals
import org.junit.Test

class StackVmTest {
    private fun StackVm.run(vararg ops: Int) = ops.forEach { assertEquals(0, step(it)) }

    @Test
    fun pushThenPopIntoResult() {
        val vm = StackVm()
        vm.run(50, 23)
        assertEquals(7, vm.result)
    }

    @Test
    fun addKeepsTheSumAndPushesACopyAnd128() {
        val vm = StackVm()
        vm.run(30, 50, 15, 23)
        assertEquals(128, vm.result)
        vm.run(23)
        assertEquals(8, vm.result)
        // A second run of 23 after the first leaves the result at 8 again.
        vm.run(23)
        assertEquals(8, vm.result)
    }

    @Test
    fun remainderReplacesTheTop() {
        val vm = StackVm()
        vm.run(50, 18, 23)
        assertEquals(1, vm.result)
    }

    @Test
    fun opcodeTwoStartsTheReadCursorThatThreeAndSixteenShare() {
        val vm = StackVm("terminal")
        vm.run(1, 50)
        vm.buildValue = 2
        vm.run(2, 3)
        assertEquals("terminal", vm.popped)
        vm.run(16)
        assertEquals(7, vm.result)
    }

    @Test
    fun unknownOpcodeComesBackUnchanged() {
        assertEquals(999, StackVm().step(999))
    }
}
