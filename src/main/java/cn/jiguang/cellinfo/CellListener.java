package cn.jiguang.cellinfo;

/** Told when a cell scan of {@link CellInfoCollector} is over; the cells are in getCells(). */
public interface CellListener {
    void onCellsScanned();
}
