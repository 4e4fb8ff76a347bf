/*
 * Shows one record as plain text lines, with every input carried in the fragment's argument
 * bundle. newInstance writes the record, its id, origin and active flag under fixed keys.
 * onCreateView reads them back under the same keys and joins them with newlines.
 */
package velvitro.reader.record.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.main.data.model.record.Record

/** The record screen: shows the record it was opened for. */
class RecordFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        // newInstance accepts a null record. listOfNotNull then drops the title line, so record
        // null, id "7", origin "list" and active true show three lines: "7", "list", "active".
        val record = args.getSerializable(RECORD) as Record?
        return TextView(requireContext()).apply {
            text = listOfNotNull(record?.title, args.getString(RECORD_ID), args.getString(ORIGIN),
                if (args.getBoolean(ACTIVE)) "active" else "inactive").joinToString("\n")
        }
    }

    companion object {
        private const val RECORD = "record"
        private const val RECORD_ID = "recordId"
        private const val ORIGIN = "origin"
        private const val ACTIVE = "active"

        @JvmStatic
        fun newInstance(record: Record?, recordId: String, origin: String, active: Boolean) = RecordFragment().apply {
            arguments = Bundle().apply {
                putSerializable(RECORD, record)
                putString(RECORD_ID, recordId)
                putString(ORIGIN, origin)
                putBoolean(ACTIVE, active)
            }
        }
    }
}
