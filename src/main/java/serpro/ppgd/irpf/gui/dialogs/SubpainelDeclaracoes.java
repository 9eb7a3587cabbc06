/*
 * Lists stored declarations in a read-only, sortable table, showing either the ones being filled
 * in or the transmitted ones according to the constructor flag. TabelaDeclaracoes keeps the
 * identifier list next to its model, so a selected row can be turned back into its
 * IdentificadorDeclaracao.
 */
package serpro.ppgd.irpf.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import serpro.ppgd.irpf.IRPFFacade;
import serpro.ppgd.irpf.IdentificadorDeclaracao;

/** Tabela das declarações guardadas, em preenchimento ou transmitidas, ordenável pelas colunas. */
public class SubpainelDeclaracoes extends JPanel {

	private static final long serialVersionUID = 1L;

	private final TabelaDeclaracoes tabela;

	public SubpainelDeclaracoes(boolean transmitidas) {
		super(new BorderLayout());
		setBackground(new Color(241, 245, 249));
		this.tabela = new TabelaDeclaracoes(IRPFFacade.getInstancia().listarDeclaracoes(transmitidas),
				transmitidas ? new String[] { "CPF", "Nome", "Recibo" } : new String[] { "CPF", "Nome" });
		add(new JScrollPane(this.tabela));
	}

	public void setSelectionMode(int modo) {
		this.tabela.setSelectionMode(modo);
	}

	public TabelaDeclaracoes getTabela() {
		return this.tabela;
	}

	public static class TabelaDeclaracoes extends JTable {

		private static final long serialVersionUID = 1L;

		private final List<IdentificadorDeclaracao> identificadores;

		TabelaDeclaracoes(List<IdentificadorDeclaracao> identificadores, String[] colunas) {
			super(new DefaultTableModel(colunas, 0) {
				private static final long serialVersionUID = 1L;

				public boolean isCellEditable(int linha, int coluna) {
					// Cells are never editable, so a double-click does not start editing.
					return false;
				}
			});
			this.identificadores = identificadores;
			for (IdentificadorDeclaracao id : identificadores) {
				((DefaultTableModel) getModel()).addRow(new Object[] { id.getCpf().formatado(), id.getNome().formatado(), id.getNumReciboTransmitido().formatado() });
			}
			// Sorting changes only the view; a view index must go through convertRowIndexToModel
			// before it is used with getIdentificadorDeclaracao.
			setAutoCreateRowSorter(true);
		}

		public void addDeclaracaoSelectionListener(ListSelectionListener ouvinte) {
			getSelectionModel().addListSelectionListener(ouvinte);
		}

		/** linha: uma linha do modelo, não da vista ordenada. */
		public IdentificadorDeclaracao getIdentificadorDeclaracao(int linha) {
			return this.identificadores.get(linha);
		}
	}
}
