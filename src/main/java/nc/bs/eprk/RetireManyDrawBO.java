package nc.bs.eprk;

/** 退休分期领取: the payments of the RetireManyDraw tasks (opened in PayMonthsUI), answered as PayMonthsBO pays them. */
public class RetireManyDrawBO extends PayMonthsBO {
}
