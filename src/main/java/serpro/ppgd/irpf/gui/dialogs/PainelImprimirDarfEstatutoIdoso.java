/*
 * Lets the user pick one income tax declaration from two tabs, one for declarations being filled
 * in and one for transmitted ones, and produces one Darf payment slip per donation fund for it.
 * Selection listeners keep the OK button enabled only while the visible tab's table has a selected
 * row. OK hides the dialog, loads the declaration, validates its donations and works out the
 * assessment date. A SwingWorker then fetches each PDF from the remote service, shows progress in
 * a downloads panel, and finally opens every PDF. The protected hooks supply donations, labels and
 * file names, so a subclass can reuse the whole flow for another kind of donation.
 */
package serpro.ppgd.irpf.gui.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileSystemView;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.ppgd.infraestrutura.util.FontesUtil;
import serpro.ppgd.irpf.DeclaracaoIRPF;
import serpro.ppgd.irpf.IRPFFacade;
import serpro.ppgd.irpf.IdentificadorDeclaracao;
import serpro.ppgd.irpf.doacaodeclaracao.ColecaoEstatutoIdoso;
import serpro.ppgd.irpf.doacaodeclaracao.EstatutoIdoso;
import serpro.ppgd.irpf.exception.AplicacaoException;
import serpro.ppgd.irpf.exception.BarramentoException;
import serpro.ppgd.irpf.gui.util.GuiUtil;
import serpro.ppgd.irpf.gui.util.PainelDownloads;
import serpro.ppgd.irpf.gui.util.PdfUtil;
import serpro.ppgd.irpf.nuvem.BarramentoIRPFService;
import serpro.ppgd.irpf.util.IRPFUtil;
import serpro.ppgd.negocio.ConstantesGlobais;
import serpro.ppgd.negocio.Data;
import serpro.ppgd.negocio.util.LogPPGD;

/**
 * Must be hosted in a JDialog: both button handlers cast the Swing root to JDialog to hide it, so
 * any other root throws ClassCastException.
 */
public class PainelImprimirDarfEstatutoIdoso extends javax.swing.JPanel{
    private static final long serialVersionUID = 1L;
    private static final String HELP_ID = "Como fazer para.../Imprimir Darf - Doa\u00E7\u00F5es Diretamente na Declara\u00E7\u00E3o - Idoso"; //NOI18N
    /**
     * Set to true only by the Cancel button and never reset; the caller reads it through
     * isCancelou after the dialog is hidden.
     */
    private boolean cancelou = false;
    private SubpainelDeclaracoesPreenchimento subpainelDeclaracoesPreenchimento;
    private SubpainelDeclaracoesTransmitidas subpainelDeclaracoesTransmitidas;
    
    public PainelImprimirDarfEstatutoIdoso(){
        initComponents();
        // The constructor calls the overridable getHelpID, so an override runs before any subclass
        // fields are set and must not depend on them.
        PlataformaPPGD.getPlataforma().setHelpID(this, getHelpID());
        PlataformaPPGD.getPlataforma().setHelpID(btnAjuda, getHelpID());
        
        // Inicia o sub-painel das declaracoes em preenchimento 
        this.subpainelDeclaracoesPreenchimento =  new SubpainelDeclaracoesPreenchimento();
        // Single selection matters because the OK handler only uses the first selected row; with
        // several rows the others would be silently ignored.
        this.subpainelDeclaracoesPreenchimento.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
                
        // Inicia o sub-painel das declaracoes transmitidas
        this.subpainelDeclaracoesTransmitidas = new SubpainelDeclaracoesTransmitidas();
        this.subpainelDeclaracoesTransmitidas.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
         
        // Adiciona as abas
        tabPaneDeclaracoes.addTab("Em Preenchimento", 
                                  new javax.swing.ImageIcon(getClass().getResource("/icones/png16px/Icon_barraTitulo_16px.png")), 
                                  this.subpainelDeclaracoesPreenchimento);
        // Tab order is fixed: index 0 is the in-progress table and index 1 the transmitted table.
        // The change listener, the selection listeners and btnOkActionPerformed all test these
        // indices.
        tabPaneDeclaracoes.addTab("Transmitidas", 
                                  new javax.swing.ImageIcon(getClass().getResource("/icones/png16px/AB_transmitido.png")), 
                                  this.subpainelDeclaracoesTransmitidas);

        //Configura os mnemônicos dos abas
        tabPaneDeclaracoes.setMnemonicAt(0, KeyEvent.VK_E);
        // Alt+E selects tab 0 and Alt+R selects tab 1.
        tabPaneDeclaracoes.setMnemonicAt(1, KeyEvent.VK_R);
        // Both configure calls need the two subpanels created above, because they attach listeners
        // to their tables.
        configurarBotaoOK();
        configurarPainelComAbas();
    }
    
    /**
     * Makes sure that at most one table holds a selection, the one on the visible tab, and
     * recomputes whether OK may be pressed after each tab switch.
     */
    private void configurarPainelComAbas(){
        //Configura o selection listener da selecao das abas
        tabPaneDeclaracoes.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (tabPaneDeclaracoes.getSelectedIndex() == 0){
                    // Clearing the hidden table fires its selection listener, which disables OK
                    // because its tab index no longer matches. The lines below then re-enable OK
                    // if the visible table still has a row selected.
                    subpainelDeclaracoesTransmitidas.getTabela().getSelectionModel().clearSelection();
                    if(subpainelDeclaracoesPreenchimento.getTabela().getSelectedRowCount() > 0){
                        btnOk.setEnabled(true);
                    }
                    else{
                        btnOk.setEnabled(false);
                    }
                }
                else{
                    subpainelDeclaracoesPreenchimento.getTabela().getSelectionModel().clearSelection();
                    if(subpainelDeclaracoesTransmitidas.getTabela().getSelectedRowCount() > 0){
                        btnOk.setEnabled(true);
                    }
                    else{
                        btnOk.setEnabled(false);
                    }                    
                }                
            }
        });              
    }
    
    /**
     * Wires each table so that a selection change updates OK and a double-click acts like OK.
     */
    private void configurarBotaoOK(){
        // Adiciona o listener do sub-painel das declaracoes em preenchimento 
        this.subpainelDeclaracoesPreenchimento.getTabela().addDeclaracaoSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {                
                // The tab index is checked as well as the row count, so a selection change in the
                // table of the tab that is not shown, such as the clear done on a tab switch,
                // always disables OK.
                if(tabPaneDeclaracoes.getSelectedIndex() == 0 && subpainelDeclaracoesPreenchimento.getTabela().getSelectedRowCount() > 0){
                    btnOk.setEnabled(true);
                }
                else{
                    btnOk.setEnabled(false);
                }
            }
        });
        
        // Adiciona o dublo clique sob um registro para simular o click sendo acionado no botao OK
        this.subpainelDeclaracoesPreenchimento.getTabela().addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e){
                // A double-click only acts when a row is selected, so btnOkActionPerformed always
                // finds at least one row. It passes null because that handler never reads its
                // event.
                if(e.getClickCount() == 2 && subpainelDeclaracoesPreenchimento.getTabela().getSelectedRowCount() > 0){
                    btnOkActionPerformed(null);
                }
            }
        });

        // Adiciona o listener do sub-painel das declaracoes transmitidas
        this.subpainelDeclaracoesTransmitidas.getTabela().addDeclaracaoSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // Same rule as the in-progress table, but tied to tab index 1.
                if(tabPaneDeclaracoes.getSelectedIndex() == 1 && subpainelDeclaracoesTransmitidas.getTabela().getSelectedRowCount() > 0){
                    btnOk.setEnabled(true);
                }
                else{
                    btnOk.setEnabled(false);
                }
            }
        });
        // Adiciona o dublo clique sob um registro para simular o click sendo acionado no botao OK
        this.subpainelDeclaracoesTransmitidas.getTabela().addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e){
                if(e.getClickCount() == 2 && subpainelDeclaracoesTransmitidas.getTabela().getSelectedRowCount() > 0){
                    btnOkActionPerformed(null);
                }
            }
        });               
    }
        
    /**
     * Save mode changes only the prompt and hides the Imprimir radio button. Visualizar starts
     * selected, so getTipoOperacao returns 1 in this mode.
     */
    public PainelImprimirDarfEstatutoIdoso(boolean salvarImagem) {
        this();
        if (salvarImagem) {
            jLabel1.setText("<HTML>Selecione o contribuinte cujos dados deseja salvar:</HTML>");
            rbImprimir.setVisible(false);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
      // Builds the form widgets and their GroupLayout. It runs from the constructor before the
      // subpanels are added as tabs.
      buttonGroup1 = new ButtonGroup();
      jLabel1 = new JLabel();
      jPanel2 = new JPanel();
      btnOk = new JButton();
      btnCancelar = new JButton();
      btnAjuda = new JButton();
      rbImprimir = new JRadioButton();
      rbVisualizar = new JRadioButton();
      jLabel6 = new JLabel();
      tabPaneDeclaracoes = new JTabbedPane();

      setBackground(new Color(241, 245, 249));
      setForeground(new Color(255, 255, 255));
      jLabel1.setFont(FontesUtil.FONTE_NORMAL);
      jLabel1.setForeground(new Color(0, 74, 106));
      jLabel1.setText("Selecione o contribuinte cujos dados deseja imprimir:");
      jLabel1.getAccessibleContext().setAccessibleName("Selecione os contribuintes cujos dados deseja imprimir. Para colocar o foco na tabela de declara\u00E7\u00F5es, aperte a tecla TAB, e utilize as setas para cima e para baixo para navegar pelas declara\u00E7\u00F5es.");
      jPanel2.setBackground(new Color(241, 245, 249));
      jPanel2.setForeground(new Color(255, 255, 255));
      btnOk.setMnemonic('O');
      btnOk.setText("Ok");
      // OK starts disabled and is turned on only by the selection and tab listeners.
      btnOk.setEnabled(false);
      btnOk.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              btnOkActionPerformed(evt);
          }
      });

      btnCancelar.setMnemonic('C');
      btnCancelar.setText("Cancelar");
      btnCancelar.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              btnCancelarActionPerformed(evt);
          }
      });

      btnAjuda.setMnemonic('A');
      btnAjuda.setText("Ajuda");
      rbImprimir.setBackground(new Color(241, 245, 249));
      buttonGroup1.add(rbImprimir);
      rbImprimir.setFont(FontesUtil.FONTE_NORMAL);
      rbImprimir.setText("Imprimir");
      rbVisualizar.setBackground(new Color(241, 245, 249));
      buttonGroup1.add(rbVisualizar);
      rbVisualizar.setFont(FontesUtil.FONTE_NORMAL);
      // Both radio buttons share buttonGroup1, so selecting one clears the other. With Visualizar
      // preselected, getTipoOperacao returns 1 until the user picks Imprimir.
      rbVisualizar.setSelected(true);
      rbVisualizar.setText("Visualizar");
      jLabel6.setFont(FontesUtil.FONTE_NORMAL);
      jLabel6.setForeground(new Color(0, 74, 106));
      jLabel6.setText("Selecione a opção desejada:");
      // The right-hand column holds the option label, the two radio buttons and the button stack.
      // OK has a fixed preferred width of 104, and linkSize gives all three buttons the same width
      // and height.
      org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
      jPanel2.setLayout(jPanel2Layout);
      jPanel2Layout.setHorizontalGroup(
              jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel2Layout.createSequentialGroup().add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel2Layout.createSequentialGroup().addContainerGap().add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(btnCancelar).add(btnAjuda).add(btnOk, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 104, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))).add(rbImprimir).add(rbVisualizar).add(jLabel6)).addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
      jPanel2Layout.linkSize(new Component[]{btnAjuda, btnCancelar, btnOk}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

      jPanel2Layout.setVerticalGroup(
              jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup().addContainerGap().add(jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(rbVisualizar).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(rbImprimir).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 31, Short.MAX_VALUE).add(btnOk).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnCancelar).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnAjuda).add(111, 111, 111)));
      jPanel2Layout.linkSize(new Component[]{btnAjuda, btnCancelar, btnOk}, org.jdesktop.layout.GroupLayout.VERTICAL);

      org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
      setLayout(layout);
      // The tabbed pane takes the remaining width beside the button column. The prompt label sits
      // above it, followed by a gap that prefers 508 pixels and can stretch.
      layout.setHorizontalGroup(
              layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().add(tabPaneDeclaracoes).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jPanel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(layout.createSequentialGroup().add(jLabel1).add(0, 508, Short.MAX_VALUE))).addContainerGap()));
      layout.setVerticalGroup(
              layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(jLabel1).add(9, 9, 9).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().add(jPanel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(0, 0, Short.MAX_VALUE)).add(tabPaneDeclaracoes)).addContainerGap()));
  }//GEN-END:initComponents
  /**
   * The flag is set before hiding, so a caller that resumes once the dialog closes already sees
   * the cancellation.
   */
  private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
    this.cancelou = true;
    ((JDialog)SwingUtilities.getRoot(this)).setVisible(false);
  }//GEN-LAST:event_btnCancelarActionPerformed
  /**
   * The dialog is hidden first; everything that follows, including showing the downloads panel,
   * happens after the selection dialog is gone.
   */
  private void btnOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
    ((JDialog)SwingUtilities.getRoot(this)).setVisible(false);
    if (tabPaneDeclaracoes.getSelectedIndex() == 0) {
      int linhasSelecionadas[] = subpainelDeclaracoesPreenchimento.getTabela().getSelectedRows();
      int linhas[] = new int[linhasSelecionadas.length];
      for (int indice = 0; indice < linhas.length; indice++) {
        // Selected indices are view positions and must be mapped through the row sorter before
        // use. For example, after sorting, view row 0 may be model row 3, and
        // getIdentificadorDeclaracao expects the model index.
        linhas[indice] = subpainelDeclaracoesPreenchimento.getTabela().getRowSorter().convertRowIndexToModel(linhasSelecionadas[indice]);
      }

      // Only the first mapped row chooses the declaration. It always exists here because OK and
      // double-click both require a selected row.
      IdentificadorDeclaracao id = subpainelDeclaracoesPreenchimento.getTabela().getIdentificadorDeclaracao(linhas[0]);
      imprimirDarfsSelecionados(linhas, id);
    } else {
      int linhasSelecionadas[] = subpainelDeclaracoesTransmitidas.getTabela().getSelectedRows();
      int linhas[] = new int[linhasSelecionadas.length];
      for (int indice = 0; indice < linhas.length; indice++) {
        linhas[indice] = subpainelDeclaracoesTransmitidas.getTabela().getRowSorter().convertRowIndexToModel(linhasSelecionadas[indice]);
      }

      IdentificadorDeclaracao id = subpainelDeclaracoesTransmitidas.getTabela().getIdentificadorDeclaracao(linhas[0]);
      imprimirDarfsSelecionados(linhas, id);
    }
  }//GEN-LAST:event_btnOkActionPerformed
    
    /**
     * rows is only checked for emptiness; id alone decides which declaration is loaded. Validation
     * failures before the worker starts are reported through the catch blocks at the end.
     */
    protected void imprimirDarfsSelecionados(int[] rows, IdentificadorDeclaracao id) {
        if (rows.length > 0) {
            final Data dataPAAux;

            // Looks the declaration up by CPF and transmitted receipt number, both unformatted,
            // and may return null.
            DeclaracaoIRPF dec = IRPFFacade.getInstancia().recuperarDeclaracaoIRPF(id.getCpf().naoFormatado(),id.getNumReciboTransmitido().naoFormatado());
            try {
                // The checks run in a fixed order: declaration missing, declaration incomplete,
                // donations over the limit, two donations to the same fund, and a donation with
                // incomplete data. The first that matches throws and nothing is generated.
                if (dec == null) {
                    throw new AplicacaoException("Declaração não encontrada.",false);
                } else if (!dec.getIdentificadorDeclaracao().isCompleta()) {
                    throw new AplicacaoException("darf_sem_info");
                } else if (obterDoacoes(dec).getTotalDeducaoIncentivoBruto().comparacao(">",obterDoacoes(dec).getTotalDeducaoIncentivoLiquido())) {
                    throw new AplicacaoException("darf_nao_gerado_doacao_diretamente_dec_excedeu_limite");
                } else if (obterDoacoes(dec).existeMaisDeUmaDoacaoParaMesmoFundo()){
                    throw new AplicacaoException("doacoes_diretamente_dec_mais_de_uma_doacao_mesmo_fundo");
                } else if (obterDoacoes(dec).existeDoacaoComDadosIncompletos()){
                    throw new AplicacaoException("darf_nao_gerado_doacao_diretamente_dec_informacoes_incompletas");
                }
                // The assessment period date depends on the kind of declaration: an estate uses
                // its calculation limit date, a departure uses the day before non-resident status
                // began, and any other declaration uses the last day of the base year.
                dataPAAux = new Data();
                if (id.isEspolio()) {
                    dataPAAux.setConteudo(dec.getEspolio().obterDataLimiteParaCalculos());
                } else if (id.isSaida()) {
                    Date dtCondicaoNaoResidente = dec.getSaida().getDtCondicaoNaoResidente().asDate();
                    if (dtCondicaoNaoResidente == null) {
                        throw new AplicacaoException("darf_sem_info");
                    } else {
                        Calendar c = Calendar.getInstance(new Locale("pt", "BR"));                    
                        c.setTime(dtCondicaoNaoResidente);
                        // The day is subtracted through Calendar so month and year boundaries roll
                        // over correctly, for example 01/03 becomes the last day of February and
                        // 15/03 becomes 14/03.
                        c.add(Calendar.DAY_OF_MONTH, -1);
                        Data diaAnterior = new Data();
                        diaAnterior.setConteudo(c.getTime());
                        dataPAAux.setConteudo(diaAnterior);
                    }
                } else {
                    // Written as a dd/MM/yyyy text, for example 31/12/ followed by
                    // ConstantesGlobais.ANO_BASE.
                    dataPAAux.setConteudo("31/12/" + ConstantesGlobais.ANO_BASE);
                }
                ColecaoEstatutoIdoso colecaoEstatutoIdoso = obterDoacoes(dec);
                // An empty collection, or one where every donation is zero, yields no slip and
                // shows the darf_sem_info error instead.
                if (colecaoEstatutoIdoso.itens().isEmpty() || colecaoEstatutoIdoso.todasDoacoesZeradas()) {
                    throw new AplicacaoException("darf_sem_info");
                }
                // The progress panel is created before the worker so that process, done and the
                // Cancel action can all refer to it.
                final PainelDownloads painelDownlodas = new PainelDownloads("Darf - " + getNomeDarf(),null);
                final List<EstatutoIdoso> itens = colecaoEstatutoIdoso.itens();
                System.out.println("itens:" + itens.size());
                // doInBackground runs off the event thread and fetches one PDF per donation.
                // process and done run on the event thread and update or close the progress panel.
                final SwingWorker<Map<String, byte[]>, Integer> sw = new SwingWorker<Map<String, byte[]>, Integer>(){
                    protected Map<String, byte[]> doInBackground() throws Exception {
                        Map<String, byte[]> darfs = new HashMap<String, byte[]>();
                        // Cancellation is checked only between items, so a fetch already in
                        // progress is not counted against it.
                        for (int i = 0; i < itens.size() && !isCancelled(); i++) {
                            try {
                                // Publishes a 1-based counter, so the third of five items shows
                                // "Obtendo Darf 3 de 5".
                                this.publish(i+1);
                                EstatutoIdoso idoso = itens.get(i);
                                byte[] pdf = obterPdfDarfIdoso(id.getCpf().naoFormatado(), id.getNome().naoFormatado(), dataPAAux, idoso);
                                // The map is keyed by fund CNPJ. Repeated funds were refused above,
                                // so one file is produced per fund.
                                darfs.put(idoso.getCnpjFundo().naoFormatado(), pdf);
                            } catch (AplicacaoException e) {
                                // Exceptions leave doInBackground as AplicacaoException: existing
                                // ones pass through unchanged, service errors keep their message,
                                // and anything else is logged and replaced by a generic message.
                                // get() later wraps them, and done reads the wrapped cause.
                                throw e;
                            } catch (BarramentoException e) {
                                throw new AplicacaoException(e.getMessage(), e, false);
                            } catch (Throwable e) {
                                LogPPGD.erro(e.getMessage());
                                throw new AplicacaoException("Ocorreu um erro durante a geração do Darf.",e, false);
                            }
                        }
                        return darfs;
                    }
                    // Swing may merge several publish calls into one chunk list. Each value
                    // overwrites the label, so the last one stays on screen.
                    protected void process(List<Integer> chunks) {
                        System.out.println("size: " + itens.size());
                        for (Integer item : chunks) {
                            painelDownlodas.getLblDescricao().setText("Obtendo Darf " + item + " de "+ itens.size());
                        }
                    }
                    protected void done() {
                        // A cancelled worker is handled before get(), which would otherwise throw
                        // CancellationException. The Cancel action has already closed the progress
                        // panel.
                        if (isCancelled()) {
                            GuiUtil.mostrarAviso(GuiUtil.getParent(PainelImprimirDarfEstatutoIdoso.this), "OperacaoCancelada pelo usuário");
                        } else {
                            try {
                                //Fecha painel download
                                GuiUtil.fecharDialog(painelDownlodas);
                                Map<String, byte[]> darfs = get();
                                // A formatted retificadora value of "1" selects "retif" and
                                // anything else selects "origi". The value becomes part of each
                                // PDF file name.
                                String tipo = dec.getContribuinte().getDeclaracaoRetificadora().formatado().equals("1") ? "retif" : "origi";
                                exibirPdfsDarfsIdoso(darfs,id.getCpf().naoFormatado(),tipo);
                            } catch (Throwable e) {
                                e.printStackTrace();
                                // get() wraps the exception thrown by doInBackground, so its cause
                                // is checked. An AplicacaoException cause has its own message
                                // shown; any other failure gets the generic text.
                                Throwable cause = e.getCause();
                                if (cause != null && cause instanceof AplicacaoException) {
                                    GuiUtil.mostrarErro(GuiUtil.getParent(PainelImprimirDarfEstatutoIdoso.this), cause.getMessage());
                                } else {
                                    GuiUtil.mostrarErro(GuiUtil.getParent(PainelImprimirDarfEstatutoIdoso.this), "Ocorreu um erro durante a geração do Darf");    
                                }
                            }
                        }
                    }
                };
                // Replaces the downloads panel's Cancel behaviour: cancel(true) interrupts the
                // worker thread, and the panel closes at once.
                painelDownlodas.getBtnCancelar().setAction(new AbstractAction("Cancelar") {
                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        sw.cancel(true);
                        GuiUtil.fecharDialog(painelDownlodas);
                    }
                });
                // The worker starts before the progress dialog is shown, so fetching begins right
                // away.
                sw.execute();
                GuiUtil.exibeDialog(painelDownlodas, true, "Imprimir Darf", false);
            } catch (AplicacaoException e) {
                e.printStackTrace();
                GuiUtil.mostrarErro(GuiUtil.getParent(this), e.getMessage());
            } catch (Throwable e) {
                e.printStackTrace();
                GuiUtil.mostrarErro(GuiUtil.getParent(this), "Ocorreu um erro durante a geração do Darf");
            }
        }
    }
    
    /**
     * Opens one PDF per map entry, named from the CPF, the declaration type, the hook's base name
     * and the fund CNPJ, and placed in the platform's default user directory. HashMap gives no
     * fixed order, so the PDFs open in no set order.
     */
    private void exibirPdfsDarfsIdoso(Map<String, byte[]> darfs,String cpfContribuinte, String tipoDec){
        for (String cnpjFundo : darfs.keySet()) {
            byte[] pdf = darfs.get(cnpjFundo);
            String nomeArq = IRPFUtil.obterNomeArquivoPDF(cpfContribuinte, tipoDec, getNomeArquivoDarf(),cnpjFundo);
            String path = new File(FileSystemView.getFileSystemView().getDefaultDirectory(), nomeArq).getAbsolutePath();
            PdfUtil.exibirPdf(pdf, "Darf - Doações Diretamente na Declaração - " + getNomeDarf(), path);
        }
    }
    
    /**
     * Builds the slip's text from the fund type: N is national, E is state with a separate label
     * for DF, and M is municipal with the city name. Any other code leaves the main description
     * empty and the extra line as a bare separator.
     */
    private byte[] obterPdfDarfIdoso(String cpf,String nomeContribuinte, Data periodoApuracao, EstatutoIdoso doacao) throws BarramentoException, AplicacaoException{
        try {
            // The "||" and trailing "|" separators are part of the text passed to the service,
            // which splits the lines itself.
            String observacoes = "Caso seja feriado local, antecipe o pagamento||" + 
                                 "Imposto sobre a Renda da Pessoa Física " + ConstantesGlobais.EXERCICIO;
            String descricaoPrincipal;
            String descricoesAdicionais;
            if("N".equals(doacao.getTipoFundo().naoFormatado())){
                descricaoPrincipal = getDescricaoPrincipal();
                descricoesAdicionais = "Fundo Nacional" + " - CNPJ " + doacao.getCnpjFundo().formatado() + "|";
            }
            else if("E".equals(doacao.getTipoFundo().naoFormatado())){
                if("DF".equals(doacao.getUf().naoFormatado())){
                    descricaoPrincipal = getDescricaoPrincipal();
                    descricoesAdicionais = "Fundo do Distrito Federal" + " - CNPJ " + doacao.getCnpjFundo().formatado() + "|";
                }
                else{
                    descricaoPrincipal = getDescricaoPrincipal();
                    // A state fund outside DF also shows its UF, for example "Fundo Estadual - SP
                    // - CNPJ ...".
                    descricoesAdicionais = "Fundo Estadual" + " - " + doacao.getUf().naoFormatado() + " - CNPJ " + doacao.getCnpjFundo().formatado() + "|";
                }
            }
            else if("M".equals(doacao.getTipoFundo().naoFormatado())){
                descricaoPrincipal = getDescricaoPrincipal();
                descricoesAdicionais = "Fundo Municipal" + " - " + doacao.getNomeMunicipio()+ " - " + doacao.getUf().naoFormatado() + " - CNPJ " + doacao.getCnpjFundo().formatado() + "|";
            }
            else{
                descricaoPrincipal = "";
                descricoesAdicionais = "|";
            }
            Data dataVencimento = new Data();
            // The first quota due date from the date table serves as the due date and is also
            // passed as the next date argument.
            dataVencimento.setConteudo(serpro.ppgd.irpf.tabelas.TabelaDatasIRPF.obterVencimentosQuotas()[0]);
            // The amount is rebuilt as text from the integer and decimal parts and then parsed, so
            // parts 150 and 25 give "150.25" and then 150.25f.
            return BarramentoIRPFService.obterPdfDarfIdoso(cpf,nomeContribuinte,observacoes,descricaoPrincipal,descricoesAdicionais,periodoApuracao.asDate(), dataVencimento.asDate(), dataVencimento.asDate(), Float.valueOf(doacao.getValor().getParteInteira() + "." + doacao.getValor().getParteDecimal()),doacao.getCnpjFundo().naoFormatado());
        } catch (Throwable e) {
            // Every failure, including BarramentoException, leaves here as AplicacaoException with
            // the original as its cause, so the worker shows this message.
            throw new AplicacaoException("Ocorreu um erro durante geração do Darf.", e);
        }
    }

    /**
     * Overridable, so a subclass can point both the panel and the help button to another help
     * topic.
     */
    protected String getHelpID() {
        return HELP_ID;
    }

    /** The donations that get one Darf per fund. */
    protected ColecaoEstatutoIdoso obterDoacoes(DeclaracaoIRPF dec) {
        // Called several times during validation and once more to build the item list; each call
        // reads the collection straight from the declaration.
        return dec.getColecaoEstatutoIdoso();
    }

    /**
     * Main description printed on each slip; used for the N, E and M fund types.
     */
    protected String getDescricaoPrincipal() {
        return "Doações a Fundos Idoso";
    }

    /**
     * Appears in the progress panel title and in every opened PDF window title.
     */
    protected String getNomeDarf() {
        return "Estatuto do Idoso";
    }

    /**
     * Base name given to IRPFUtil.obterNomeArquivoPDF for each PDF file.
     */
    protected String getNomeArquivoDarf() {
        return "darfidoso";
    }

    /**
     * Read by the caller once the dialog closes: 1 means view and 3 means print. 0 is returned
     * only when neither radio button is selected.
     */
    public int getTipoOperacao() {
        if (rbVisualizar.isSelected()) {
            return 1;
        } else if (rbImprimir.isSelected()) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * True only after Cancel was pressed; OK and closing the dialog by other means leave it false.
     */
    public boolean isCancelou() {
        return this.cancelou;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
  private JButton btnAjuda;
  private JButton btnCancelar;
  private JButton btnOk;
  private ButtonGroup buttonGroup1;
  private JLabel jLabel1;
  private JLabel jLabel6;
  private JPanel jPanel2;
  /**
   * Hidden in save mode, leaving Visualizar as the only visible choice.
   */
  private JRadioButton rbImprimir;
  private JRadioButton rbVisualizar;
  private JTabbedPane tabPaneDeclaracoes;
  // End of variables declaration//GEN-END:variables
}
