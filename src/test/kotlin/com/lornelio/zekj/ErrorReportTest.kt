/*
 * Tests the fault report page opened from the mine tab through the MineScreens helpers. A test
 * picks fault types in swipeRecycler, types the site and the description, adds pictures through
 * the grid in recycler, and submits. What the backend received is read back with feedback(), and
 * stored() checks each uploaded picture path. The grid's last cell is the add cell, and the grid
 * shows at most three cells.
 */
package com.lornelio.zekj

import android.widget.EditText
import com.lornelio.zekj.fragment.ErrorFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** J20: the error report from the mine page. */
class ErrorReportTest : MineScreens() {
    private fun report(): ErrorFragment = mine<ErrorFragment>(R.id.tv9).also { idle() }

    private fun addPictures(f: ErrorFragment, vararg names: String) {
        // The last grid cell is the add cell.
        row(f, R.id.recycler, rows(f, R.id.recycler) - 1).findViewById<android.view.View>(R.id.fiv).performClick()
        pickPictures(*names)
    }

    @Test
    fun reportWithTypesTextAndPictures() {
        signIn()
        val f = report()
        assertEquals(listOf("无法启动充电", "扫码无反应", "充电枪损坏", "车位被占用", "价格与标示不符", "其他问题"), texts(v(f, R.id.swipeRecycler)))
        row(f, R.id.swipeRecycler, 0).performClick()
        // Rows 0 and 2 are sent as faultId "1,3": each position plus one, joined by commas.
        row(f, R.id.swipeRecycler, 2).performClick()
        type(f, R.id.edtSiteName, "科技园充电站")
        type(f, R.id.edtAccount, "枪头损坏")
        // 250 minus the 4 characters typed leaves 246.
        assertEquals("246/250", text(f, R.id.tvAccount))
        addPictures(f, "a.png", "b.png")
        // Two pictures plus the add cell.
        assertEquals(3, rows(f, R.id.recycler))
        click(f, R.id.btnSubmit)
        awaitToast("提交成功，感谢您的反馈")
        val sent = server.feedback().single()
        assertEquals(listOf("1,3", "科技园充电站", "枪头损坏", "13800138000"), listOf(sent["faultId"], sent["siteName"], sent["depict"], sent["userCode"]))
        val urls = sent["imgUrl"]!!.split(",")
        assertEquals(2, urls.size)
        urls.forEach { assertTrue(it.startsWith("userHreadImg/")); assertNotNull(server.stored(it)) }
        assertTrue(waitFor { !f.isAdded })
    }

    @Test
    fun deletingFromAFullGridBringsBackTheAddCell() {
        signIn()
        val f = report()
        addPictures(f, "a.png", "b.png", "c.png")
        assertEquals(3, rows(f, R.id.recycler))
        row(f, R.id.recycler, 0).findViewById<android.view.View>(R.id.ll_del).performClick()
        // With three pictures the grid had no add cell; deleting one leaves two pictures and the
        // add cell, which hides its delete button.
        assertEquals(3, rows(f, R.id.recycler))
        assertEquals(android.view.View.VISIBLE, row(f, R.id.recycler, 1).findViewById<android.view.View>(R.id.ll_del).visibility)
        assertEquals(android.view.View.INVISIBLE, row(f, R.id.recycler, 2).findViewById<android.view.View>(R.id.ll_del).visibility)
    }

    /** Empty site, text or type each give their toast and send nothing; a second tap deselects a type; a retried submit sends its picture once. */
    @Test
    fun emptyFieldsAndTypeSelection() {
        signIn()
        val f = report()
        click(f, R.id.btnSubmit)
        awaitToast("请输入站名称")
        type(f, R.id.edtSiteName, "站")
        click(f, R.id.btnSubmit)
        awaitToast("请输入描述内容")
        type(f, R.id.edtAccount, "坏了")
        row(f, R.id.swipeRecycler, 1).performClick()
        // A second tap on the same type deselects it, so the submit below still has no type.
        row(f, R.id.swipeRecycler, 1).performClick()
        addPictures(f, "a.png")
        click(f, R.id.btnSubmit)
        awaitToast("请选择报错类型")
        // Failed checks send nothing to the backend.
        assertEquals(0, server.feedback().size)
        row(f, R.id.swipeRecycler, 4).performClick()
        click(f, R.id.btnSubmit)
        awaitToast("提交成功，感谢您的反馈")
        val sent = server.feedback().single()
        // Row 4 gives faultId 5.
        assertEquals("5", sent["faultId"])
        assertNotNull(server.stored(sent["imgUrl"]!!))
    }

    /** The counter shows what is left of 250 characters; a 251st typed character is taken back off. */
    @Test
    fun descriptionCounterStopsAt250() {
        signIn()
        val f = report()
        val edt = v<EditText>(f, R.id.edtAccount)
        assertEquals("250/250", text(f, R.id.tvAccount))
        edt.setText("x".repeat(249))
        // 249 characters leave 1 of 250.
        assertEquals("1/250", text(f, R.id.tvAccount))
        edt.setSelection(249)
        edt.text.insert(249, "y")
        assertEquals("0/250", text(f, R.id.tvAccount))
        edt.text.insert(250, "z")
        // The 251st character is removed, so only 250 remain.
        assertEquals("x".repeat(249) + "y", edt.text.toString())
        assertEquals("0/250", text(f, R.id.tvAccount))
    }
}
