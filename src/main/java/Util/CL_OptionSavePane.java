package Util;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Save dialog with a file filter.
 */
public class CL_OptionSavePane {

	/**
	 * Shows _chooser as a save dialog starting at _default, and returns the chosen file with the
	 * filter's extension added when it lacks it, or null when the user cancels.
	 */
	public static File showSaveDialogFileWithFilter(JFrame _frame, JFileChooser _chooser, CL_Filter _filter, String _sTitle, String _sApprove, File _default) {
		// These settings stay on _chooser after this method returns.
		_chooser.setFileFilter(_filter);
		_chooser.setDialogTitle(_sTitle);
		_chooser.setSelectedFile(_default);
		if (_chooser.showDialog(_frame, _sApprove) != JFileChooser.APPROVE_OPTION)
			return null;
		File file = _chooser.getSelectedFile();
		// accept is true for folders, so a chosen folder keeps its name. Any other file without
		// the extension gets it appended, so "list" becomes "list.csv".
		if (!_filter.accept(file))
			file = new File(file.getPath() + "." + _filter.getExtension());
		return file;
	}
}
